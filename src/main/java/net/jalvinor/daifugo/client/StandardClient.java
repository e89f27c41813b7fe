package net.jalvinor.daifugo.client;

/**
 * 標準のCPUクライアント
 */
public class StandardClient extends BaseClient {
    public StandardClient(int myPlayerNum){
        super(myPlayerNum);
    }

    @Override
    public void notifyChangedStatus(int[][] status, int[][] cards) {
    }

    @Override
    public int[][] selectSubmitCards(int[][] cards, int[][] status) {
        return new int[8][15];
    }

    @Override
    public int[][] selectChangeCards(int[][] cards, int[][] status, int num) {
        return new int[8][15];
    }
}
