package cn.zalmedor.workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.zalmedor.workspace.blue2.R;

/**
 * 顶栏视图：蓝色背景、半透明大号“2.0”、吉祥物图片以及底部居中的圆形把手，
 * 均在 onDraw 中绘制。
 */
public class PocketHeaderView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Bitmap mascot;

    public PocketHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mascot = BitmapFactory.decodeResource(getResources(), R.drawable.pocket_mascot);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float d = getResources().getDisplayMetrics().density;

        // 背景：品牌蓝
        paint.setColor(Color.rgb(0x08, 0x7F, 0xD5));
        canvas.drawRect(0, 0, w, h, paint);

        // 大号数字 2.0（半透明浅蓝，作为装饰）
        paint.setColor(0x1479CCFF); // 约 8% 不透明度的浅蓝
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(90f * d);
        canvas.drawText("2.0", w - 160f * d, h - 45f * d, paint);

        // 吉祥物区域
        paint.setAlpha(255);
        if (mascot != null) {
            RectF dst = new RectF(w - 145f * d, h - 180f * d, w - 12f * d, h - 47f * d);
            canvas.drawBitmap(mascot, null, dst, paint);
        }

        // 底部把手：浅色底条 + 同心圆
        float cx = w / 2f;
        float baseY = h - 18f * d;
        float half = 16f * d;
        // 浅色底条与外圈
        paint.setColor(Color.rgb(0xF9, 0xFA, 0xF7));
        canvas.drawRect(0, baseY, w, h, paint);
        canvas.drawCircle(cx, baseY, half, paint);
        // 深金色圈
        paint.setColor(Color.rgb(0xB5, 0x89, 0x20));
        canvas.drawCircle(cx, baseY, 13f * d, paint);
        // 黄色本体
        paint.setColor(Color.rgb(0xFF, 0xCF, 0x42));
        canvas.drawCircle(cx, baseY, 11.5f * d, paint);
        // 中央把手槽（深）
        paint.setColor(Color.rgb(0xDA, 0xA5, 0x2D));
        canvas.drawRoundRect(cx - 8f * d, baseY - 3f * d, cx + 8f * d,
                baseY - 1f * d, 1f * d, 1f * d, paint);
        // 把手下端圆点
        paint.setColor(Color.rgb(0x71, 0x53, 0x18));
        canvas.drawCircle(cx, baseY + 3f * d, 2f * d, paint);
        // 圆点下方的竖线
        paint.setStrokeWidth(1.5f * d);
        canvas.drawLine(cx, baseY + 4f * d, cx, baseY + 8f * d, paint);
    }
}
