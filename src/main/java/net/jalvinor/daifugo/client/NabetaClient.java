package net.jalvinor.daifugo.client;

/**
 * CPUクライアント（FreeGameActivityの対戦相手）．
 * Plays as StandardClient does.
 */
public class NabetaClient extends StandardClient {
    public NabetaClient(int myPlayerNum){
        super(myPlayerNum);
    }
}
