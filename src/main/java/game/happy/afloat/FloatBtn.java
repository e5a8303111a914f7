/*
 * Shows a floating menu ball layered over an activity's content view, which slides open and closed
 * through MotionLayout transitions. init builds it once, decides which buttons are visible and
 * wires every click back to this object. show posts a delayed expand message to mHandler. When the
 * expand completes, a collapse is scheduled three seconds later. Clicks reach the listener only
 * while the ball is expanded, and each accepted click collapses it again. setShowUserAgree and
 * setAge only affect the layout if they are called before init.
 */
package game.happy.afloat;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;

/**
 * Lazily created singleton that acts as the click listener for every button in the inflated
 * layout.
 */
public class FloatBtn implements View.OnClickListener{
    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static FloatBtn getInstance(){
        if(floatBtn == null){
            floatBtn = new FloatBtn();
        }
        return floatBtn;
    }

    private static FloatBtn floatBtn;
    String TAG = "FloatBtn";

    private Activity mActivity;
    private MotionLayout motionLayout;
    /**
     * Id of the last completed MotionLayout state. It starts at 0, so clicks are ignored until the
     * first expand has finished.
     */
    private int currentAni = 0;
    /**
     * Makes init run only once. Later calls return immediately, even if they pass a different
     * activity or listener.
     */
    private boolean initEnd = false;

    /**
     * Message 66 moves the ball to the expanded end state, and any other what value moves it back
     * to the start state.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what == 66){
                motionLayout.transitionToState(R.id.floating_ball_end);
            }else{
                motionLayout.transitionToState(R.id.floating_ball_start);
            }
        }
    };

    /**
     * Holds a position requested before init had an activity and layout to apply it to. init
     * replays it.
     */
    private  boolean setPos = false;
    private float posNew = 0;
    private  boolean canShowUserAgreeBtn = false;
    private Listener mListener;
    private View floatView;
    /**
     * Default age rating. Only the values 8, 12 and 16 show the age button.
     */
    private int age = 8;
    /**
     * Treats pos as a fraction of the screen: it is doubled and clamped to 0..2, then multiplied
     * by the display height in pixels. The product goes through Px2Dp before being passed to setY.
     */
    public void setFloatViewPosition(float pos) {
        Log.i(TAG,"setFloatViewPosition " + pos);
        posNew = pos;
        if (mActivity != null && motionLayout != null) {
            Log.i(TAG,"setFloatViewPosition1 ");
            float p = pos * 2;
            Display display = null;
            int x = 0,y = 0;
            display = mActivity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            x = point.x;
            y = point.y;
            Log.i(TAG,"x = " + x + ",y = " + y);
            // Clamping keeps p within 0..2. For example, pos 1.5 gives p 3, which is cut to 2, and
            // pos -0.2 is raised to 0.
            if(p > 2){
                p = 2;
            }else if(p < 0){
                p = 0;
            }
            // Example: pos 0.5 gives p 1. On a 1920 px tall display with density 3, Px2Dp(1920) is
            // (int)(640 + 0.5) = 640, so setY receives 640.
            this.motionLayout.setY(Px2Dp(y * p));
        }else{
            Log.i(TAG,"setFloatViewPosition2 ");
            // Before init the request is only recorded, and init applies posNew at its end.
            setPos = true;
        }
    }

    /**
     * Needs mActivity, so calling it before init would dereference null. Adding 0.5 before the int
     * cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    public int Dp2Px(float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int Px2Dp(float pxValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Read only inside init, so changing it afterwards has no effect on the button.
     */
    public void setShowUserAgree(boolean show){
        canShowUserAgreeBtn = show;
    }

    /**
     * init reads this to choose the age icon, and the age dialog's message text reads it again.
     */
    public void setAge(int age){
        this.age = age;
    }

    /**
     * Inflates the layout without a parent and adds it to android.R.id.content, so it draws on top
     * of the activity's existing views. Each button's visibility comes from its flag: GONE removes
     * it from layout, and VISIBLE shows it.
     */
    public void init(Activity activity,boolean showMoreGame,boolean showDaoJu,boolean showYinSi,boolean showKeFu,Listener listener) {
        if(initEnd){
            return;
        }
        initEnd = true;
        // the item button stays hidden regardless of showDaoJu
        boolean showDaoJuBtn = false;
        mActivity = activity;
        mListener = listener;
        View decorView = mActivity.getWindow().getDecorView();
        FrameLayout contentView = decorView.findViewById(android.R.id.content);
        floatView = LayoutInflater.from(mActivity).inflate(R.layout.floating_ball_layout, null, false);
        contentView.addView(floatView);

        motionLayout = floatView.findViewById(R.id.motionLayout);
        floatView.findViewById(R.id.icon233);
        View btnUser = floatView.findViewById(R.id.btnUser);
        btnUser.setOnClickListener(this);
        if(canShowUserAgreeBtn){
            btnUser.setVisibility(View.VISIBLE);
        }else {
            btnUser.setVisibility(View.GONE);
        }
        View btnMoregame = floatView.findViewById(R.id.btnMoreGame);
        btnMoregame.setOnClickListener(this);
        if(showMoreGame) {
            btnMoregame.setVisibility(View.VISIBLE);
        }else{
            btnMoregame.setVisibility(View.GONE);
        }
        View btnDaoJu = floatView.findViewById(R.id.btnDaoJu);
        btnDaoJu.setOnClickListener(this);
        if(showDaoJuBtn){
            btnDaoJu.setVisibility(View.VISIBLE);
        }else {
            btnDaoJu.setVisibility(View.GONE);
        }

        View btnKeFu = floatView.findViewById(R.id.btnKeFu);
        btnKeFu.setOnClickListener(this);
        if(showKeFu) {
            btnKeFu.setVisibility(View.VISIBLE);
        }else {
            btnKeFu.setVisibility(View.GONE);
        }

        View btnYinSi = floatView.findViewById(R.id.btnYinSi);
        btnYinSi.setOnClickListener(this);
        if(showYinSi) {
            btnYinSi.setVisibility(View.VISIBLE);
        }else{
            btnYinSi.setVisibility(View.GONE);
        }

        // Ages 8, 12 and 16 pick a matching icon and register the click listener. Any other age
        // hides the button and leaves it without a listener.
        ImageView btnAge8 = floatView.findViewById(R.id.btnAge8);
        if(age == 8) {
            btnAge8.setOnClickListener(this);
            btnAge8.setImageResource(R.drawable.icon8btn);
            btnAge8.setVisibility(View.VISIBLE);
        }else if(age == 12){
            btnAge8.setOnClickListener(this);
            btnAge8.setImageResource(R.drawable.icon12);
            btnAge8.setVisibility(View.VISIBLE);
        }else if(age == 16){
            btnAge8.setOnClickListener(this);
            btnAge8.setImageResource(R.drawable.icon16);
            btnAge8.setVisibility(View.VISIBLE);
        }else{
            btnAge8.setVisibility(View.GONE);
        }


        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                Log.d("motionLayout", "onTransitionStarted" + startId + "....." + endId);
                Log.d("motionLayout", "onTransitionStarted" + R.id.floating_ball_start);
                // Leaving the collapsed state drops any pending expand or collapse message, so a
                // queued timer cannot fight the transition already in progress.
                if (startId == R.id.floating_ball_start) {
                    Log.d("motionLayout", "onTransitionStarted floating_ball_start");
                    mHandler.removeCallbacksAndMessages(null);
                }else if(startId == R.id.floating_ball_end){
                    Log.d("motionLayout", "onTransitionStarted floating_ball_end");
                }
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float p) {

            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                Log.d("motionLayout", "onTransitionCompleted:" + currentId);
                // Recording the completed state here is what onClick checks to decide whether
                // clicks are allowed.
                currentAni = currentId;
                // Reaching the expanded state schedules message 1, which collapses the ball after
                // 3000 ms unless something removes it first.
                if (currentId == R.id.floating_ball_end) {
                    mHandler.sendEmptyMessageDelayed(1, 3 * 1000);
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
            }
        });
        // Applies a position stored before init, otherwise centres the ball with pos 0.5, which
        // gives p 1 in setFloatViewPosition.
        if(setPos){
            setFloatViewPosition(posNew);
        }else{
            setFloatViewPosition(0.5f);
        }
    }

    /**
     * Does nothing until init has set mActivity. On Android P and later it lets the window extend
     * into short-edge display cutouts. On KitKat and later it hides the navigation and status bars
     * with sticky immersive mode.
     */
    void fullScreen() {
        if(mActivity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                mActivity.getWindow().setAttributes(lp);
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                mActivity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * Does nothing before init, because motionLayout is still null. Otherwise it expands the ball
     * after 1500 ms.
     */
    public void show(){
        if(motionLayout!=null){
            Log.d(TAG,"is not nulllllll");
            mHandler.sendEmptyMessageDelayed(66,1500);
        }else{
            Log.d(TAG,"is nullllll");
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are accepted only while the last completed state is the expanded one. This ignores
        // taps on buttons that are still sliding or collapsed.
        if(currentAni == R.id.floating_ball_end) {
            if (view.getId() == R.id.btnMoreGame) {
                Log.d(TAG, "btnMoregame");
                if (mListener != null) {
                    mListener.onClickMoreGame();
                }
            } else if (view.getId() == R.id.btnDaoJu) {
                Log.d(TAG, "btnDaoJu");
                if (mListener != null) {
                    mListener.onClickDaoJu();
                }
            } else if (view.getId() == R.id.btnKeFu) {
                Log.d(TAG, "btnKeFu");
                if (mListener != null) {
                    mListener.onClickKeFu();
                }
            } else if (view.getId() == R.id.btnYinSi) {
                Log.d(TAG, "btnYinSi");
                if (mListener != null) {
                    mListener.onClickYinSi();
                }
            } else if (view.getId() == R.id.btnUser) {
                Log.d(TAG, "btnUser");
                if (mListener != null) {
                    mListener.onClickBtnUser();
                }
            } else if (view.getId() == R.id.btnAge8) {
                Log.d(TAG, "btnAge8");
                if (mListener != null) {
                    mListener.onClickAge();
                }
                // The age dialog appears even when no listener is set. Its OK button has a null
                // handler, so tapping it only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("适龄提示");
                builder.setMessage("1）本游戏是一款休闲游戏，适用于年满 "+age+"周岁及以上的用户，建议未成年人在家长监护下使用游戏产品。\n" +
                        "\n" +
                        "2）本游戏关卡多种多样,内容搞笑风趣,需要玩家脑洞大开，欢乐的休闲玩法感受全新的挑战。游戏中没有基于文字和语音的陌生人社交系统。\n" +
                        "\n" +
                        "3）本游戏中有用户实名认证系统，游戏中有用户实名认证系统，未实名账号不能登录游戏。认证为未成年的用户将接受以下管理：\n" +
                        "游戏中无付费内容。\n" +
                        "未成年玩家可在周五、周六、周日和法定节假日每日20时至21时登录游戏，其他时间无法登陆游戏。\n" +
                        "\n" +
                        "4）本游戏休闲解密为主题，玩法简单，有趣的解密能提升和发挥想象力。");
                builder.setPositiveButton("确定", null);
                builder.show();
            }
            // After any accepted tap, pending timers are cleared and message 1 is sent without
            // delay, so the ball collapses right away.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(1);
        }else{
            Log.d(TAG,"没展开不能点击");
        }
    }
}
