package net.jalvinor.daifugo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import net.jalvinor.daifugo.R;

public class ImageUtility
{
    /**
     * カード画像をめくるアニメーションで表示します
     *
     * @param context コンテキスト
     * @param imageView 表示先
     * @param resId 画像のリソースID
     */
    public static void flipAnimation(Context context, ImageView imageView, int resId)
    {
        imageView.setImageResource(resId);
        imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.my_card));
    }

    /**
     * 角を丸めた画像を返します
     *
     * @param context コンテキスト
     * @param resId 画像のリソースID（ビットマップ画像）
     * @param radius 角の半径(px)
     * @return 角を丸めたBitmap
     */
    public static Bitmap getRoundedCornerBitmap(Context context, int resId, int radius)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The rounded shape is drawn first, and SRC_IN keeps the image only inside it.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }
}
