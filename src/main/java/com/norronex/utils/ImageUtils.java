/*
 * Provides stateless Bitmap transforms built on Canvas, Matrix and Paint: scaling to an exact
 * size, rounding corners by masking, and adding a fading mirror image below the source.
 */
package com.norronex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class ImageUtils {

	/**
	 * 缩放图片
	 * @param pBitmap
	 * @param pW
	 * @param pH
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap pBitmap , int pW , int pH){
		int _width = pBitmap.getWidth();
		int _heigth = pBitmap.getHeight();
		
		// Each axis gets its own factor, so aspect ratio is not kept; e.g. 200x100 to pW=100,
		// pH=100 gives scales 0.5 and 1.0.
		float _ScaleW = ((float)pW / (float)_width);
		float _ScaleH = ((float)pH / (float)_heigth);
		
		Matrix _Matrix = new Matrix();
		_Matrix.setScale(_ScaleW, _ScaleH);
		return Bitmap.createBitmap(pBitmap, 0, 0, _width, _heigth, _Matrix, true);
	}
	
	/**
	 * 将图片处理为圆角
	 * @param pBitmap
	 * @param pRoundpx
	 * @return
	 */
	public static Bitmap RoundedCornerBitmap(Bitmap pBitmap , float pRoundpx){
		Bitmap _NewBitmap = Bitmap.createBitmap(pBitmap.getWidth() , pBitmap.getHeight() , Bitmap.Config.ARGB_8888);
		Canvas _Canvas = new Canvas(_NewBitmap);
		
		final int color = 0xff000000;
		_Canvas.drawARGB(0,0, 0, 0);
		final Paint _Paint = new Paint();
		_Paint.setAntiAlias(true);
		_Paint.setColor(color);
		final Rect _Rect = new Rect(0 , 0 , pBitmap.getWidth() , pBitmap.getHeight());
		final RectF _RectF = new RectF(_Rect);
		
		// The opaque rounded rect acts as a mask; SRC_IN then keeps bitmap pixels only inside it,
		// leaving the corners transparent.
		_Canvas.drawRoundRect(_RectF, pRoundpx, pRoundpx, _Paint);
		_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		_Canvas.drawBitmap(pBitmap, _Rect, _Rect, _Paint);
		
		return _NewBitmap;
	}
	
	/**
	 * 实现图片的倒影
	 * @param pBitmap
	 * @return
	 */
	public static Bitmap ReflectionImageWithOrigin(Bitmap pBitmap){
		final int width = pBitmap.getWidth();
		final int heigh = pBitmap.getHeight();
		
		// The extra height is one fifth of the source; e.g. 300 high gives 360, so only the first
		// 60 rows of the flipped copy, the mirrored bottom edge, fit.
		Bitmap _NewBitmap = Bitmap.createBitmap(width, heigh + heigh / 5, Bitmap.Config.ARGB_8888);
		Canvas _Canvas = new Canvas(_NewBitmap);
		_Canvas.drawBitmap(pBitmap, 0, 0, null);
		
		Matrix _Matrix = new Matrix();
		_Matrix.preScale(1, -1);
		
		Bitmap _Bitmap = Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), _Matrix, true);
		_Canvas.drawBitmap(_Bitmap, 0, pBitmap.getHeight() , null);
		
		Paint _Paint = new Paint();
		LinearGradient shader = new LinearGradient(0 , pBitmap.getHeight() , 0 , _NewBitmap.getHeight() , 0x70ffffff , 0x00ffffff , Shader.TileMode.CLAMP);
		_Paint.setShader(shader);
		// DST_IN scales the reflection's alpha by the gradient, from 0x70 down to 0, fading it
		// toward the bottom.
		_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		_Canvas.drawRect(0, pBitmap.getHeight(), pBitmap.getWidth(), _NewBitmap.getHeight(), _Paint);
		return _NewBitmap;
		}
}
