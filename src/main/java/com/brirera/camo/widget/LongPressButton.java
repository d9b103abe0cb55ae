/*
 * A Button that reports a single tap, the start of a long press, and the lift after a long press
 * to a LongPressListener. onTouchEvent passes each touch to a GestureDetector, whose callbacks set
 * mLongClicked and fire the start; it then checks for ACTION_UP to fire the end, and normal Button
 * handling still runs afterwards.
 */
package com.brirera.camo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;

public class LongPressButton extends Button {

    /**
     * 设置监听器
     * @param longPressListener
     */
    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    private LongPressListener longPressListener;//监听器变量
    private boolean mLongClicked; //是否是长按
    private  GestureDetector mGestureDetector;

    public LongPressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){//匿名内部类监听器
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector tracking the rest of the gesture;
                // the flag is cleared here so that an earlier long press can't end a new touch.
                mLongClicked = false;
                return true;
            }

            @Override             //识别到长按，标记并回调开始
            public void onLongPress(MotionEvent e) {
                mLongClicked = true;
                onLongPressStart();
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // GestureDetector does not report a single tap up after a long press, so a tap and
                // a long press are never both delivered for one touch.
                onSingleTapup();
                return super.onSingleTapUp(e);
            }
        });

    }

    //点击
    private void onSingleTapup(){
        // Callbacks are dropped while no listener is set.
        if(longPressListener!= null){
            longPressListener.onSingleTapup();
        }
    }
    //先交给手势识别器识别长按，再判断长按后的UP

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);//接收onTouchEvent 长按识别器执行
        if(mLongClicked && event.getAction() == MotionEvent.ACTION_UP){//已长按完毕 且完成Up操作
            onLongPressOver();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 声明回调方法，开始长按
     */
    private void onLongPressStart(){
        if(longPressListener!= null){//设置监听器变量时调用
            longPressListener.onLongPressStart();
        }

    }

    //长按后抬起时结束
    private void onLongPressOver(){
        if(longPressListener!= null){//设置监听器变量时调用
            longPressListener.onLongPressOver();
        }
    }

    /**
     * 声明接口，处理长按后事件
     */
    public interface  LongPressListener{
        public void onSingleTapup();
        public void onLongPressStart();
        public void onLongPressOver();
    }



}
