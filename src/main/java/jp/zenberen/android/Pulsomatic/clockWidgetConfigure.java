/*
 * Shows a full-screen digital clock built from digit bitmaps, and lets the user shift the shown
 * time, date and 12/24-hour style by swiping. The activity owns the shared state: the mode in
 * timeflag, the offsets nHour, nMin, nMonth and nDay, the set bar position DISTANCE_X and the
 * blink alpha. GestureSoundListener changes that state on each fling, and the inner QAnalogClock
 * view reads it again on every redraw, which it triggers itself every 66 ms. Two Handler runnables
 * run alongside: one forces watch mode again after REPEAT_INTERVAL, and the other flips an
 * overlay's alpha every TENMETSU_INTERVAL so the digits being edited blink. The offsets are loaded
 * from the default SharedPreferences in onCreate and written back in onStop, and the digit art and
 * dial are picked by comparing today's yyyyMMdd number with DATE_1 to DATE_4.
 */
package jp.zenberen.android.Pulsomatic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds every piece of state that the gesture listener and the clock view share; both inner
 * classes reach these fields directly or through the getters and setters below, so a field's
 * meaning must stay the same in both places.
 */
public class clockWidgetConfigure extends Activity {
	/* Constat Varialbe */
	public final static String PREFS_NAME = "MyPrefsFile";
	/**
	 * Thresholds kept as yyyyMMdd integers, so a plain int comparison against a date formatted the
	 * same way gives calendar order; onDraw uses them to choose the dial, the digit set and the
	 * spacing.
	 */
	public final static int DATE_1 = 20100930;		// 09/30
	public final static int DATE_2 = 20101001;		// 10/01
	public final static int DATE_3 = 20101015;		// 10/15
	public final static int DATE_4 = 20101101;		// 11/01
	/**
	 * Short names for the layout constants used when building the view tree in onCreate.
	 */
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Adds bitmap filtering to every image drawn through a canvas carrying this filter, which
	 * smooths the digits when onDraw scales the canvas down for a small display.
	 */
	private PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
	
	/* General Setting Variables */
	static String DATE_FORMAT = "yyyyMMdd";
    /**
     * Formatter for the yyyyMMdd pattern at activity level; QAnalogClock declares its own
     * DATE_FORMAT and sdf, which hide these inside the view.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    /**
     * One builder reused by the logo click listener, so each click configures the same builder
     * again before show creates a new dialog from it.
     */
    private AlertDialog.Builder ab;
    private GestureDetector gesture;
    private GestureDetector gestureScanner;
	/**
	 * Inside QAnalogClock a field of the same name hides this one, so the date tests in onDraw
	 * read the view's own value.
	 */
	public static int DATE_NOW;
	/**
	 * true means 12-hour form. flag1224 is the choice shown in mode 3, and flag12h24h is what
	 * watch and hour/minute modes read to format the hour; the mode-3 fling toggles both together,
	 * so they keep the same value.
	 */
	private boolean flag1224 = false;		// 12 OR 24hours
	private boolean flag12h24h = false;		// Flag to proof changed "12 or 24".
	/**
	 * Used only in mode 2, where it separates showing the date from editing it: vertical flings
	 * change the month or day only once a right swipe has set it to true.
	 */
	boolean setOn = false; 					// Flag for month and day set mode.
	/**
	 * Tracks whether the set bar is open: a right swipe sets it to true and a left swipe sets it
	 * to false.
	 */
	private boolean setFlag = false;
	/**
	 * Offsets added to the current time and date before drawing. They are unbounded ints and
	 * Calendar.add rolls any size over into larger units, so for example nMin 75 shows the time
	 * one hour and fifteen minutes ahead.
	 */
	private int nHour = 0;					// Offsets set by the user
	private int nMin = 0;
	private int nMonth = 0;
	private int nDay = 0;
	/**
	 * Vertical flings and onDraw both branch on this value, and the return runnable puts it back
	 * to 0.
	 */
	private int timeflag = 0;				// 0: watch, 1: hour/min, 2: month/day, 3: 12h/24h
	
	// Digit images
	private static final int[] t = {R.drawable.t0, R.drawable.t1, R.drawable.t2, R.drawable.t3,
									R.drawable.t4, R.drawable.t5, R.drawable.t6, R.drawable.t7,
									R.drawable.t8, R.drawable.t9, R.drawable.tnull};
	/**
	 * Two digit sets of eleven images each: t is used from DATE_4 on and ot before it. Index 10 in
	 * each is the blank image, shown in place of a suppressed leading digit, so every index that
	 * onDraw computes must lie in 0 to 10.
	 */
	private static final int[] ot = {R.drawable.ot0, R.drawable.ot1, R.drawable.ot2, R.drawable.ot3,
									R.drawable.ot4, R.drawable.ot5, R.drawable.ot6, R.drawable.ot7,
									R.drawable.ot8, R.drawable.ot9, R.drawable.otnull};
	
	/* Threshold Setting*/
	private final static int SWIPE_MIN_DISTANCE = 120;
	private final static int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * A fling must move more than SWIPE_MIN_DISTANCE pixels along an axis to count. Its vertical
	 * speed, in pixels per second as GestureDetector reports it, is compared with this threshold
	 * to tell slow flings from fast ones, and each set mode sends slow and fast flings to
	 * different fields.
	 */
	private final static int SWIPE_THRESHOLD_VELOCITY = 1800;
	/**
	 * Delay that handler uses for the runnable that returns to watch mode; see that runnable in
	 * onCreate for why it keeps repeating once posted.
	 */
	private final int REPEAT_INTERVAL = 5000;		// Return to watch mode after 5 seconds
	private final int TENMETSU_INTERVAL = 500;	 	// Draw interval of blink
	/**
	 * Horizontal offset of the set bar from the screen centre. onFling acts on horizontal swipes
	 * only when this is exactly 165 (closed) or 170 (open), so storing any other value here stops
	 * the bar from opening or closing.
	 */
	private int DISTANCE_X = 165;					// Set Banner Location
	/**
	 * Horizontal offset of the blink overlay from the centre; 0 keeps it centred over the digits.
	 */
	private int DISTANCE_TENMETSU = 0;				// Set Blink Location
	/**
	 * Toggled between 0 and 255 by tenmetu_runnable and read on every redraw in modes 1 and 2,
	 * where it becomes the overlay's alpha.
	 */
	private int TENMETSU_ALPHA = 0;					// set Alpha value of change Drawable(set... it's blink effect)
	/**
	 * handler drives the return to watch mode and tenmetsu_handler drives the blink. Both are
	 * built with the activity, so their runnables run on its thread, the same thread that runs the
	 * gesture callbacks and onDraw.
	 */
	private Handler handler = new Handler();
	private Handler tenmetsu_handler = new Handler();
	private Runnable runnable;															
	private Runnable tenmetu_runnable;						
	
	/* Decide of n value*/
	private static int count = 0;							// Flag for getting change mode
	/**
	 * Running tally that count copies; both left and right swipes add one to it, but a left swipe
	 * stops adding once it reaches 3.
	 */
	private static int n = 0;								// Number of flipped of set bar 
	
	/* Getter & Setter */
	public int getTENMETSU_ALPHA() {
		return TENMETSU_ALPHA;
	}

	public void setTENMETSU_ALPHA(int setTENMETSU) {
		this.TENMETSU_ALPHA = setTENMETSU;
	}
	
	public boolean isSetOn() {
		return setOn;
	}

	public void setSetOn(boolean setOn) {
		this.setOn = setOn;
	}

	public boolean isFlag1224() {
		return flag1224;
	}

	public void setFlag1224(boolean flag1224) {
		this.flag1224 = flag1224;
	}

	public int getDISTANCE_X() {
		return DISTANCE_X;
	}
	
	public void setDISTANCE_X(int distance_x) {
		this.DISTANCE_X = distance_x;
	}
	
	/**
	 * Static accessors because n is static; setCount below is an instance method but likewise
	 * writes the static count.
	 */
	public static int getN() {
		return n;
	}
	
	public static void setN(int n) {
		clockWidgetConfigure.n = n;
	}
	
	public boolean isSetFlag() {
		return setFlag;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		clockWidgetConfigure.count = count;
	}
	
	public void setSetFlag(boolean setFlag) {
		this.setFlag = setFlag;
	}
	
	public boolean getFlag12h24h() {
		return flag12h24h;
	}

	public void setFlag12h24h(boolean flag) {
		flag12h24h = flag;
	}
	
	public int getNHour() {
		return nHour;
	}

	public void setNHour(int hour) {
		nHour = hour;
	}

	public int getNMin() {
		return nMin;
	}

	public void setNMin(int min) {
		nMin = min;
	}
	
	/**
	 * Creates the two runnables, restores the saved offsets and builds the view tree. The clock
	 * view starts its redraw loop from its own constructor, so drawing begins as soon as it is
	 * attached.
	 */
	@Override
    public void  onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	
    	
    	/* Set Runnalble */
    	runnable = new Runnable() {
            // Forces watch mode and clears count and n, whatever mode the user was in.
            @Override
            public void run() {
            	setCount(0);				// Reset counter of count value
            	setN(0);					// Reset counter of n value
                setTimeflag(0);				// Return Default mode
                // Reposting makes this repeat every REPEAT_INTERVAL until
                // handler.removeCallbacks(runnable) cancels it, so while it is pending, watch mode
                // keeps being forced every five seconds.
                handler.postDelayed(this, REPEAT_INTERVAL);
            }
        };
        // Each run flips TENMETSU_ALPHA between 0 and 255 and reposts, giving 500 ms hidden and
        // 500 ms shown until the runnable is removed; onDraw picks up the new alpha on its next 66
        // ms tick.
        tenmetu_runnable = new Runnable() {
            @Override
            public void run() {
            	if (TENMETSU_ALPHA == 0){
            		setTENMETSU_ALPHA(255);
            	}else{
            		setTENMETSU_ALPHA(0);
            	}
                tenmetsu_handler.postDelayed(this, TENMETSU_INTERVAL);
            }
        };
        
        /* Read SharePreference */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Values that onStop saved last time; each falls back to 0 when no value has been saved
        // yet, which shows the real time and date.
        setNHour(sp.getInt("SaveHour", 0));
        setNMin(sp.getInt("SaveMin", 0));
        setNMonth(sp.getInt("SaveMonth", 0));
        setNDay(sp.getInt("SaveDay", 0));
        
    	/* create and placement instance of FramrLayout  */
    	FrameLayout fLayout = new FrameLayout(this);
    	// Root of the view tree; children added later are stacked in the order they are added.
    	fLayout.setLayoutParams(new FrameLayout.LayoutParams(FP, FP));    // 親へFill
    	ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.logo);
        iv.setLayoutParams(new FrameLayout.LayoutParams( FP, WC));  		// 幅は親へ
        // The detector receives events only through onTouchEvent below, which hands it every touch
        // that reaches the activity.
        gesture = new GestureDetector(this, new GestureSoundListener());
        
        /* ====== Analog Clock ====== */
        Calendar c1 = Calendar.getInstance();
        // The calendar given here only fixes the date used to choose the art, and the view reads
        // it once in its constructor; the time shown is read fresh on every draw.
        QAnalogClock clock1 = new QAnalogClock(this, c1);
        ab = new AlertDialog.Builder(this);
        
        //クリックできるように
        iv.setClickable(true);
        // Tapping the logo asks whether to open the address held in R.string.url. Yes hands it to
        // whichever app handles ACTION_VIEW, and No just closes the dialog.
        iv.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v){
			ab.setIcon(R.drawable.icon)
			.setTitle(R.string.mes_title)
        	.setMessage(R.string.mes_message)
        	.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int whichButton) {
    				Uri uri = Uri.parse(getString(R.string.url));
        	    			Intent i = new Intent(Intent.ACTION_VIEW, uri);
        	    			startActivity(i);
    			}
    		})
        	 .setNegativeButton("No", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int whichButton) {
                 }
             })
             .show();
        }
        });
        clock1.setLayoutParams(new FrameLayout.LayoutParams(FP, FP));  

        
        
        /* Set Clock Size */
        clock1.setMWidth(330);
        // Nominal dial size in pixels; onDraw draws the dial at this size and scales the whole
        // canvas down when the display is smaller in either direction.
        clock1.setMHeigh(500);

        /* Overlay image over clock */
        fLayout.addView(iv);
        // Added after the logo, so the clock is drawn on top of it.
        fLayout.addView(clock1);
    	setContentView(fLayout);
    }
	
	/**
	 * Adds two entries whose ids are MENU_RESET and MENU_HELP, in that order.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	menu.add(Menu.NONE, MENU_RESET, Menu.NONE, "RESET");
	menu.add(Menu.NONE, MENU_HELP, Menu.NONE, "HELP");
	return true;
	}
	
	/**
	 * Ids built on Menu.FIRST and matched in onOptionsItemSelected.
	 */
	protected static final int MENU_RESET = Menu.FIRST;
	protected static final int MENU_HELP = Menu.FIRST + 1;
	
	/**
	 * RESET only opens a confirmation. HELP starts the help activity by explicit package and class
	 * name, so renaming either one breaks the lookup at run time.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		super.onOptionsItemSelected(item);
		switch(item.getItemId()) {
	  	case MENU_RESET:
	  		openResetDialog();						
	  	return super.onOptionsItemSelected(item);

	  	case MENU_HELP:
	  		Intent intent = new Intent();
	  		intent.setClassName("jp.zenberen.android.Pulsomatic", "jp.zenberen.android.Pulsomatic.help");
	  		startActivity(intent);
	  		return true;
	  	}
	  	return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Yes sets all four offsets to zero in memory only; they reach SharedPreferences when onStop
	 * next writes them, and the view shows the real time and date on its next tick. No leaves
	 * everything as it was.
	 */
	private void openResetDialog(){
		new AlertDialog.Builder(this)
			.setTitle("")
			.setMessage(R.string.mes_reset)
			.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					setNHour(0);
					setNMin(0);
					setNMonth(0);
					setNDay(0);
					}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
	}
	
	/**
	 * Turns flings into mode and offset changes. Each of its other gesture callbacks does nothing
	 * and returns false, and the MediaPlayer completion hook is empty.
	 */
	class GestureSoundListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, MediaPlayer.OnCompletionListener{
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        /**
         * e1 is the down event and e2 the up event, so e1.getY() - e2.getY() > 120 means an upward
         * swipe. Vertical flings are handled first, by mode, then horizontal ones for the set bar;
         * both parts run on the same fling, so a diagonal fling can do both. Returns false on
         * every path.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	// スワイプ（スクロールの速い）
        	if (timeflag == 0){
        		// Every fling in watch mode restarts the return timer and stops the blink.
        		// Removing the runnable before posting keeps only one pending copy.
        		handler.removeCallbacks(runnable);
        		setTENMETSU_ALPHA(0);
        		tenmetsu_handler.removeCallbacks(tenmetu_runnable);
        		handler.postDelayed(runnable, REPEAT_INTERVAL);
        		// Up and down do the same thing here: they enter mode 2 with setOn false, so the
        		// date is shown but flings cannot change it until a right swipe sets setOn.
        		if(e1.getY()-e2.getY() > SWIPE_MIN_DISTANCE){
        			setSetOn(false);
            		setTimeflag(2);
        			setCount(0);
        			setN(0);		// Reset count values
        		}else if(e2.getY()-e1.getY() > SWIPE_MIN_DISTANCE){
        			setSetOn(false);
        			setTimeflag(2);
        			setCount(0);
        			setN(0);   //nの値を初期化
        		}
        		
        	}else if(timeflag == 1){
        		// Mode 1: up adds one and down subtracts one. A slow fling (under 1800 px/s)
        		// changes the minutes and a faster one changes the hours, so an upward fling at
        		// 2500 px/s turns nHour 0 into 1.
        		if(e1.getY()-e2.getY() > SWIPE_MIN_DISTANCE){
        			setCount(0);
        			setN(0);		// Reset count values
        			if(Math.abs(velocityY) < SWIPE_THRESHOLD_VELOCITY){
        				setNMin(nMin + 1);
        			}else{
        				setNHour(nHour + 1);
        			}
        		}else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE){
        			if(Math.abs(velocityY) < SWIPE_THRESHOLD_VELOCITY){
        				setNMin(nMin - 1);
        			}else{
        				setNHour(nHour -1);
        			}
        			setCount(0);
        			setN(0);   //nの値を初期化
        		}
        	}else if((timeflag == 2) && (isSetOn() == true)){
        		if(e1.getY()-e2.getY() > SWIPE_MIN_DISTANCE){
        			setCount(0);
        			setN(0);		// Reset count values
        			if(Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
        				setNMonth(nMonth + 1);
        			}else{
        				setNDay(nDay + 1);
        			}
        		}else if(e2.getY()-e1.getY() > SWIPE_MIN_DISTANCE){
        			setCount(0);
        			setN(0);   //nの値を初期化
        			
        			if(Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
        				setNMonth(nMonth - 1);
        			}else{
        				setNDay(nDay - 1);
        			}
        		}
        	}else if(timeflag == 3){
        		if(e1.getY()-e2.getY() > SWIPE_MIN_DISTANCE){
        			setCount(0);
        			setN(0);		// Reset count values
        			if(Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
        				if(flag1224 == true){
    						flag1224 = false;
    						if(flag1224 == false){
    							setFlag12h24h(false);
    						}
    					}else if(flag1224 == false){
    						flag1224 = true;
    						if(flag1224 == true){
    							setFlag12h24h(true);
    						}
    					}
        			}
        		}else if(e2.getY()-e1.getY() > SWIPE_MIN_DISTANCE){
        			setCount(0);
        			setN(0);   //nの値を初期化
        			if(Math.abs(velocityY) < SWIPE_THRESHOLD_VELOCITY){
        				if(flag1224 == true){
    						flag1224 = false;
    						if(flag1224 == false){
    							setFlag12h24h(false);
    						}
    					}else if(flag1224 == false){
    						flag1224 = true;
    						if(flag1224 == true){
    							setFlag12h24h(true);
    						}
    					}
        			}
        		}
        	}
        	/*******************************BAR SETTING *****************************/
        	/*Animation by setbar */
        		final int SETBAR_ON = 170;
        		final int SETBAR_OFF = 165;
        	// Swipe left: close the set bar
        	if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && DISTANCE_X == SETBAR_ON){
        		//判定でのみn値に足し合わせる。
        		if(n < 3) {setCount(++n);} //最大nは3回
        		setSetFlag(false);
        		setTimeflag(0);
        		tenmetsu_handler.removeCallbacks(tenmetu_runnable);	// the blink ends with the bar
        		// SetBar Animation
        		setDISTANCE_X(SETBAR_OFF);
        	}
        	// Swipe right: open the set bar
        	else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && DISTANCE_X == SETBAR_OFF){
        		
				// Every branch below then calls removeCallbacks for this runnable, which cancels
				// this post as well; while the bar stays open, only a left swipe brings back watch
				// mode.
				handler.postDelayed(runnable, REPEAT_INTERVAL);	//5秒間操作しないと時計モードに戻す
    			setSetFlag(true);
        		setDISTANCE_X(SETBAR_ON);
        		//countが２以上だったら一気にフラグを立てて返す
        		if(count >= 2){
        			handler.removeCallbacks(runnable);	//時計モードへの復帰を止める
        			setTimeflag(3); //12h, 24hの処理へ
        			setCount(0);
        			setN(0);
        		}else {
        			setCount(++n);
            		// Coming from mode 2 with setOn still false, the first open arms date editing
            		// and starts the blink in mode 2; with setOn already true, the open switches
            		// to hour and minute editing instead.
            		if(timeflag == 2) {
        				if(isSetOn() == false){
            				handler.removeCallbacks(runnable);	//時計モードへの復帰を止める
            				setSetOn(true);
            				// Blink day values proof
            				setTENMETSU_ALPHA(0);
        					// The blink runnable is removed before it is posted, so only one
        					// toggle loop runs. Alpha starts at 0, so the overlay first appears on
        					// the toggle 500 ms later.
        					tenmetsu_handler.removeCallbacks(tenmetu_runnable);				
            	        	setTimeflag(2);
            	        	tenmetsu_handler.postDelayed(tenmetu_runnable, TENMETSU_INTERVAL);
            				setCount(0);
            				setN(0);
            			}else {
            				handler.removeCallbacks(runnable);	//時計モードへの復帰を止める
            				// Blink hour and min to prove 
            				setTENMETSU_ALPHA(0);
        					tenmetsu_handler.removeCallbacks(tenmetu_runnable);				
            	        	setTimeflag(1);
            	        	tenmetsu_handler.postDelayed(tenmetu_runnable, TENMETSU_INTERVAL);
            			}
            		}else {
            			handler.removeCallbacks(runnable);	//時計モードへの復帰を止める
            			// Blink hour and min to prove 
        				setTENMETSU_ALPHA(0);
    					tenmetsu_handler.removeCallbacks(tenmetu_runnable);				
        				setTimeflag(1);
            			tenmetsu_handler.postDelayed(tenmetu_runnable, TENMETSU_INTERVAL);
            		}
        		}
        		setSetFlag(true);
        		setDISTANCE_X(SETBAR_ON);
        	}
			// Returning false leaves the fling unconsumed, so onTouchEvent passes the event on to
			// the default Activity handling.
			return false;
        }
        /**
         * Long press, scroll, show press, taps and double taps are not used; each callback here
         * ignores its event.
         */
        @Override
        public void onLongPress(MotionEvent e) {//長押し
        	
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {            //スクロール
            return false;
        }
        @Override
        public void onShowPress(MotionEvent e) {            //指で押したとき読み
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {            //指で離したとき読み
            return false;
        }
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {        //ダブルタップで実行
            return false;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) { // タップしたとき一回だけ
            return false;
        }
        /**
         * Required by MediaPlayer.OnCompletionListener; this class creates no MediaPlayer, so the
         * hook has nothing to do.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {    
        }
    }
	
	
	
	/**
	 * Custom view that repaints itself about 15 times a second and draws, centred on the display,
	 * the set bar, a dial image and four digit images, all chosen from the activity's mode,
	 * offsets, flags and today's date.
	 */
	public class QAnalogClock extends View {
    	
		/**
		 * Scratch values rewritten during each onDraw: the centre point, the nominal dial size set
		 * from onCreate, and the padded box size of the image currently being placed.
		 */
		int centerX;
    	int centerY;
    	int mWidth;
    	int mHeigh;
    	int mTempWidth;
    	int mTempHeigh;
    	int mChangeWidth;
    	int mChangeHeight;
    	/**
    	 * paddingtop moves the drawing centre, and with it every image, down by its value.
    	 */
    	int paddingtop = 0;		// 位置を補正
    	int paddingbottom = 0;	// 位置を補正
    	/**
    	 * The bitmaps and drawables below are decoded again on every frame and held here only
    	 * until the next one.
    	 */
    	Handler tickHandler;
    	Bitmap bm_change;
    	Bitmap bm_tenmetsu;
    	Bitmap mBmpDial;
    	Bitmap mBmpMinute;
    	Bitmap mBmpSecond;
    	Bitmap mBmpHour;
    	BitmapDrawable bmdHour1;
    	BitmapDrawable bmdHour2;
    	BitmapDrawable bmdMinute1;
    	BitmapDrawable bmdMinute2;
    	BitmapDrawable bmdDial;
    	BitmapDrawable bmddot;
    	BitmapDrawable bd_tenmetsu;
    	BitmapDrawable bd_change;
    	Paint mPaint;
    	
    	// Basic Date Settings 
    	Display display = getWindowManager().getDefaultDisplay();
    	int availableWidth = display.getWidth();
    	int availableHeight = display.getHeight();
    	String DATE_FORMAT = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    	Calendar c1 = Calendar.getInstance();
    	/**
    	 * Inside this view it hides the activity's static DATE_NOW; the constructor replaces this
    	 * start value with the date of the calendar it is given.
    	 */
    	int DATE_NOW = 20101102;	//Today

    	/**
    	 * Formats the given calendar as yyyyMMdd text and parses it into an int, so onDraw can
    	 * compare it with DATE_1 to DATE_4 by plain ordering; that date stays fixed for the life
    	 * of the view.
    	 */
    	public QAnalogClock(Context context, Calendar c1) {
    		super(context);
    		DATE_FORMAT = "yyyyMMdd";
            sdf = new SimpleDateFormat(DATE_FORMAT);
    		DATE_NOW = Integer.valueOf(sdf.format(c1.getTime()));
    		
    		mPaint = new Paint();
    		mPaint.setColor(Color.BLUE);
    		run();
    	}
    	
    	public int getMWidth() {
    		return this.mWidth;
    	}
    	
    	public void setMWidth(int width) {
    		this.mWidth = width;
    	}
    	
    	public int getMHeigh() {
    		return this.mHeigh;
    	}
    	
    	public void setMHeigh(int heigh) {
    		this.mHeigh = heigh;
    	}
    	
    	public void setAvailableHeight(int height) {
    		this.availableHeight = height;
    	}
    	
    	/**
    	 * Asks for a redraw and reposts itself every 66 ms, so the shown minute, the blink alpha
    	 * and the bar position all follow the shared fields within one tick.
    	 */
    	private Runnable tickRunnable = new Runnable() {
    		@Override
    		public void run() {
    			postInvalidate();
    			tickHandler.postDelayed(tickRunnable, 66);
    		}
    	};
    	
    	/**
    	 * Creates the handler on the calling thread, which is the activity's thread when called
    	 * from the constructor in onCreate, and posts the first tick at once.
    	 */
    	public void run() {
    		tickHandler = new Handler();
    		tickHandler.post(tickRunnable);
    	}
    	
    	/**
    	 * The window is gone with the activity, so the tick loop ends here.
    	 */
    	@Override
    	protected void onDetachedFromWindow() {
    		super.onDetachedFromWindow();
    		tickHandler.removeCallbacks(tickRunnable);
    	}
    	
    	/**
    	 * Draws the set bar first in every mode, then runs one of four mode branches. Each branch
    	 * computes the digits, decodes the dial and digit images for the current date range,
    	 * scales the canvas around the centre if the display is small, and places the images at
    	 * fixed pixel offsets from the centre.
    	 */
    	@Override
    	protected void onDraw(Canvas canvas) {
    		super.onDraw(canvas);
    		
    		// Centre of the display, moved down by paddingtop; a 480 by 800 display with no
    		// padding gives (240, 400).
    		centerX = availableWidth / 2;
    		centerY = (availableHeight / 2) + paddingtop;
    		
    		// Set Change Size
    		bm_change = BitmapFactory.decodeResource(getResources(), R.drawable.setbar);
    		bd_change = new BitmapDrawable(bm_change);
    		mChangeWidth = bd_change.getIntrinsicWidth();
    		mChangeHeight = bd_change.getIntrinsicHeight();
    		canvas.save();
    		canvas.setDrawFilter(setfil);
            // The bar's box is centred and then shifted right by DISTANCE_X, so a value of 165 or
            // 170 puts the bar's centre that many pixels right of the display centre.
            bd_change.setBounds(centerX - mChangeWidth / 2 + DISTANCE_X, centerY - mChangeHeight / 2 - 0, centerX + mChangeWidth / 2 + DISTANCE_X, centerY + mChangeHeight / 2 - 0);
            bd_change.draw(canvas);
            
            // Watch mode: the current time plus the user's hour and minute offsets.
            if(timeflag == 0) {	//Watch mode
        		final TimeZone defaultTimeZone = TimeZone.getDefault();
            	Calendar calendar = Calendar.getInstance(defaultTimeZone);
            	int hour1, hour2, minute1, minute2;
            	
            	// Drawable Set Caluration
            	calendar.add(Calendar.MINUTE, nMin);
        		int nowminute = calendar.get(Calendar.MINUTE);
            	calendar.add(Calendar.HOUR_OF_DAY, nHour);
            	int nowhour = calendar.get(Calendar.HOUR_OF_DAY);
            	int dh;
        		// The hour can be shown in 24-hour form only from DATE_4 on, and only while
        		// flag12h24h is false; before DATE_4 it is always shown in 12-hour form.
        		if(DATE_NOW >= DATE_4){	// From DATE_4
        			if(flag12h24h == true){	// 12 Hours mode
        				nowhour = calendar.get(Calendar.HOUR_OF_DAY);
            			// 12-hour form maps 13 to 23 onto 1 to 11 and 0 onto 12, and a one-digit
            			// result gets tens index 10, the blank image. Hour 13 gives dh 1, hour1 10
            			// and hour2 1; hour 0 gives 1 and 2.
            			if(nowhour > 12){
            				dh = nowhour - 12;
            			}else if(nowhour == 0){
            				dh = 12;
            			}else{
            				dh = nowhour;
            			}
            			hour1 = dh / 10;
            			if(dh < 10) {
            				hour1 = 10;
            			}
            			hour2 = dh % 10;
        			}else{					// 24 Hours mode
        				// 24-hour form keeps a 0 tens digit here, and the image step below swaps
        				// index 0 for the blank at index 10, so 7 o'clock shows as a blank
        				// followed by 7.
        				hour1 = nowhour / 10;
            			hour2 = nowhour % 10;
        			}
            	}else{	// Before DATE_4
            		nowhour = calendar.get(Calendar.HOUR_OF_DAY);
            		if(nowhour > 12){
            			dh = nowhour - 12;
            		}else if(nowhour == 0){
            			dh = 12;
            		}else{
            			dh = nowhour;
            		}
        			hour1 = dh / 10;
        			if(dh < 10) {
        				hour1 = 10;
        			}
        			hour2 = dh % 10;
            	}
        		// Minutes always show both digits: minute 5 gives 0 and 5.
        		minute1 = nowminute / 10;
            	minute2 = nowminute % 10;
            	
            	// Margin Unit
            	int margin = 7;
            	// Pixel offsets for the layout before DATE_4: hour digits centred 55 and 31 pixels
            	// left of centre, the dot 13 pixels left, and minute digits 3 and 27 pixels right.
            	// margin and marginV pad each image's box, and tmp is a vertical shift that stays
            	// 0.
            	int tmp = 0;
            	int marginV = 7;
            	int marginH1 = 55;
            	int marginH2 = 31;
            	int tenmargin = 13;
            	int marginH3 = 3;
            	int marginH4 = 27;
            	
            	/* Image Settings */
            	if(DATE_NOW <= DATE_1){		// Before Date_1
            		mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour1]);
                	bmdHour1 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour2]);
                	bmdHour2 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), R.drawable.otdot);
                	bmddot = new BitmapDrawable(mBmpHour);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute1]);
                	bmdMinute1 = new BitmapDrawable(mBmpMinute);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute2]);
                	bmdMinute2 = new BitmapDrawable(mBmpMinute);
                	mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dial_0);
                	bmdDial = new BitmapDrawable(mBmpDial);
            	}else if(DATE_2 <= DATE_NOW && DATE_NOW < DATE_3){		// Between Date_2 and DATE_3
            		mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour1]);
                	bmdHour1 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour2]);
                	bmdHour2 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), R.drawable.otdot);
                	bmddot = new BitmapDrawable(mBmpHour);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute1]);
                	bmdMinute1 = new BitmapDrawable(mBmpMinute);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute2]);
                	bmdMinute2 = new BitmapDrawable(mBmpMinute);
                	mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dial_2);
                	bmdDial = new BitmapDrawable(mBmpDial);
            	}else if(DATE_3 <= DATE_NOW && DATE_NOW < DATE_4){	// Between Date_3 and DATE_4
            		mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour1]);
                	bmdHour1 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour2]);
                	bmdHour2 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), R.drawable.otdot);
                	bmddot = new BitmapDrawable(mBmpHour);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute1]);
                	bmdMinute1 = new BitmapDrawable(mBmpMinute);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute2]);
                	bmdMinute2 = new BitmapDrawable(mBmpMinute);
                	mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dial_3);
                	bmdDial = new BitmapDrawable(mBmpDial);
            	}else if(DATE_4 <= DATE_NOW){	// After DATE_4
            		// Wider spacing for the t digits: hour digits 55 and 20 pixels left of centre,
            		// minute digits 25 and 60 pixels right, and each box padded by 15 pixels.
            		margin = 15;
            		marginV = 15;
            		marginH1 = 55;
                	marginH2 = 20;
                	tenmargin = 0;
                	marginH3 = 25;
                	marginH4 = 60;
                	if(hour1 != 0){
                		mBmpHour = BitmapFactory.decodeResource(getResources(), t[hour1]);
                	}else {
                		mBmpHour = BitmapFactory.decodeResource(getResources(), t[10]);
                	}
                	bmdHour1 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), t[hour2]);
                	bmdHour2 = new BitmapDrawable(mBmpHour);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), t[minute1]);
                	bmdMinute1 = new BitmapDrawable(mBmpMinute);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), t[minute2]);
                	bmdMinute2 = new BitmapDrawable(mBmpMinute);
                	mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dial_4);
                	bmdDial = new BitmapDrawable(mBmpDial);
            	}
            	
            	/* General Unit */
        	    centerX = availableWidth / 2;
        	    centerY = (availableHeight / 2) + paddingtop;
        	    boolean scaled = false;
        	    // Scales down, never up, when the display is smaller than the nominal dial in
        	    // either direction. A 320 by 480 display against 330 by 500 gives min(0.9697,
        	    // 0.96) = 0.96, applied around the centre so the layout stays centred; the
        	    // matching restore comes at the end of the branch.
        	    if(availableWidth < mWidth || availableHeight < mHeigh){
        	    	scaled = true;
        	    	float scale = Math.min((float) availableWidth / (float) mWidth, (float) availableHeight / (float) mHeigh);
        	    	canvas.save();
        	    	canvas.scale(scale, scale, centerX, centerY);
        	    }
                
        	    // Write dial on canvas
        	    bmdDial.setBounds(centerX - mWidth / 2, centerY - mHeigh / 2, centerX + mWidth / 2, centerY + mHeigh / 2);
        	    bmdDial.draw(canvas);
        	    
        	    /* =========Hour============= */
        	    mTempWidth = bmdHour1.getIntrinsicWidth() + margin;
        	    mTempHeigh = bmdHour1.getIntrinsicHeight() + marginV;       
                canvas.setDrawFilter(setfil);
                canvas.save();
                /* padding settings on canvas */
                bmdHour1.setBounds(centerX - mTempWidth / 2 - marginH1, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - marginH1, centerY + mTempHeigh / 2 - tmp);
                bmdHour1.draw(canvas);
                canvas.setDrawFilter(setfil);
                bmdHour2.setBounds(centerX - mTempWidth / 2 - marginH2, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - marginH2, centerY + mTempHeigh / 2 - tmp);
                bmdHour2.draw(canvas);
                canvas.restore();
                
                /* Point Settings */
                if(DATE_NOW < DATE_4) {
                	mTempWidth = bmddot.getIntrinsicWidth() + 8;	// 8 is margine
                	mTempHeigh = bmddot.getIntrinsicHeight() + 8;       
                	canvas.setDrawFilter(setfil);
                	canvas.save();
                	bmddot.setBounds(centerX - mTempWidth / 2 - tenmargin, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - tenmargin, centerY + mTempHeigh / 2 - tmp);
                	bmddot.draw(canvas);
                	canvas.restore();
                }
                
                /* =========Min============= */
                mTempWidth = bmdMinute1.getIntrinsicWidth() + margin;
                mTempHeigh = bmdMinute1.getIntrinsicHeight() + marginV;
                canvas.save();
                canvas.setDrawFilter(setfil);
                /* padding settings on canvas */
                bmdMinute1.setBounds(centerX - mTempWidth / 2 + marginH3, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 + marginH3, centerY + mTempHeigh / 2 - tmp);
                bmdMinute1.draw(canvas);
                bmdMinute2.setBounds(centerX - mTempWidth / 2 + marginH4, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 + marginH4, centerY + mTempHeigh / 2 - tmp);
                bmdMinute2.draw(canvas);
                canvas.restore();
                
                // Undoes the scale saved above.
                if (scaled){
                	canvas.restore();
                }
            
            }else if(timeflag == 1){	//Set mode of hour and min
            	
        		final TimeZone defaultTimeZone = TimeZone.getDefault();
            	Calendar calendar = Calendar.getInstance(defaultTimeZone);
            	int nowhour, nowminute, hour1, hour2, minute1, minute2;
            	
            	// Same carry order as watch mode: minutes are added and read before the hours are
            	// added.
            	calendar.add(Calendar.MINUTE, nMin);
        		nowminute = calendar.get(Calendar.MINUTE);
            	calendar.add(Calendar.HOUR_OF_DAY, nHour);
            	nowhour = calendar.get(Calendar.HOUR_OF_DAY);
            	
            	int dh;
        		if(DATE_NOW >= DATE_4){
        			if(flag12h24h == true){
        				nowhour = calendar.get(Calendar.HOUR_OF_DAY);
            			if(nowhour > 12){
            				dh = nowhour - 12;
            			}else if(nowhour == 0){
            				dh = 12;
            			}else{
            				dh = nowhour;
            			}
            			hour1 = dh / 10;
            			if(dh < 10) {
            				hour1 = 10;
            			}
            			hour2 = dh % 10;
        			}else{
        				hour1 = nowhour / 10;
            			hour2 = nowhour % 10;
        			}
            	}else{
            		nowhour = calendar.get(Calendar.HOUR_OF_DAY);
            		if(nowhour > 12){
            			dh = nowhour - 12;
            		}else if(nowhour == 0){
            			dh = 12;
            		}else{
            			dh = nowhour;
            		}
        			hour1 = dh / 10;
        			if(dh < 10) {
        				hour1 = 10;
        			}
        			hour2 = dh % 10;
            	}
        		minute1 = nowminute / 10;
            	minute2 = nowminute % 10;
            	
            	// General Settings
            	int margin = 7;
            	int tmp = 0;
            	int marginV = 7;
            	int marginH1 = 55;
            	int marginH2 = 31;
            	int tenmargin = 13;
            	int marginH3 = 3;
            	int marginH4 = 27;
            	
            	/* IMAGE SETTING*/
            	if(DATE_NOW <= DATE_1){
            		mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour1]);
                	bmdHour1 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour2]);
                	bmdHour2 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), R.drawable.otdot);
                	bmddot = new BitmapDrawable(mBmpHour);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute1]);
                	bmdMinute1 = new BitmapDrawable(mBmpMinute);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute2]);
                	bmdMinute2 = new BitmapDrawable(mBmpMinute);
                	mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dial_0);
                	bmdDial = new BitmapDrawable(mBmpDial);
            	}else if(DATE_2 <= DATE_NOW && DATE_NOW < DATE_3){
            		mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour1]);
                	bmdHour1 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour2]);
                	bmdHour2 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), R.drawable.otdot);
                	bmddot = new BitmapDrawable(mBmpHour);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute1]);
                	bmdMinute1 = new BitmapDrawable(mBmpMinute);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute2]);
                	bmdMinute2 = new BitmapDrawable(mBmpMinute);
                	mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dial_2);
                	bmdDial = new BitmapDrawable(mBmpDial);
            	}else if(DATE_3 <= DATE_NOW && DATE_NOW < DATE_4){
            		mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour1]);
                	bmdHour1 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), ot[hour2]);
                	bmdHour2 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), R.drawable.otdot);
                	bmddot = new BitmapDrawable(mBmpHour);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute1]);
                	bmdMinute1 = new BitmapDrawable(mBmpMinute);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), ot[minute2]);
                	bmdMinute2 = new BitmapDrawable(mBmpMinute);
                	mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dial_3);
                	bmdDial = new BitmapDrawable(mBmpDial);
            	}else if(DATE_4 <= DATE_NOW){
            		margin = 15;
            		marginV = 15;
            		marginH1 = 55;
                	marginH2 = 20;
                	tenmargin = 0;
                	marginH3 = 25;
                	marginH4 = 60;
                	if(hour1 != 0){
                		mBmpHour = BitmapFactory.decodeResource(getResources(), t[hour1]);
                	}else {
                		mBmpHour = BitmapFactory.decodeResource(getResources(), t[10]);
                	}
                	bmdHour1 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), t[hour2]);
                	bmdHour2 = new BitmapDrawable(mBmpHour);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), t[minute1]);
                	bmdMinute1 = new BitmapDrawable(mBmpMinute);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), t[minute2]);
                	bmdMinute2 = new BitmapDrawable(mBmpMinute);
                	mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dial_4);
                	bmdDial = new BitmapDrawable(mBmpDial);
            	}
            	/* General Unit */
        	    centerX = availableWidth / 2;
        	    centerY = (availableHeight / 2) + paddingtop;
        	    boolean scaled = false;
        	    if(availableWidth < mWidth || availableHeight < mHeigh){
        	    	scaled = true;
        	    	float scale = Math.min((float) availableWidth / (float) mWidth, (float) availableHeight / (float) mHeigh);
        	    	canvas.save();
        	    	canvas.scale(scale, scale, centerX, centerY);
        	    }
                
        	    bmdDial.setBounds(centerX - mWidth / 2, centerY - mHeigh / 2, centerX + mWidth / 2, centerY + mHeigh / 2);
        	    bmdDial.draw(canvas);
        	    
        	    /* =========Hour============= */
        	    mTempWidth = bmdHour1.getIntrinsicWidth() + margin;
        	    mTempHeigh = bmdHour1.getIntrinsicHeight() + marginV;       
                canvas.setDrawFilter(setfil);
                canvas.save();
                bmdHour1.setBounds(centerX - mTempWidth / 2 - marginH1, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - marginH1, centerY + mTempHeigh / 2 - tmp);
                bmdHour1.draw(canvas);
                canvas.setDrawFilter(setfil);
                bmdHour2.setBounds(centerX - mTempWidth / 2 - marginH2, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - marginH2, centerY + mTempHeigh / 2 - tmp);
                bmdHour2.draw(canvas);
                canvas.restore();
                
                /* Point Settings */
                if(DATE_NOW < DATE_4) {
                	mTempWidth = bmddot.getIntrinsicWidth() + 8;
                	mTempHeigh = bmddot.getIntrinsicHeight() + 8;       
                	canvas.setDrawFilter(setfil);
                	canvas.save();
                	bmddot.setBounds(centerX - mTempWidth / 2 - tenmargin, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - tenmargin, centerY + mTempHeigh / 2 - tmp);
                	bmddot.draw(canvas);
                	canvas.restore();
                }
                
                /* =========Min============= */
                mTempWidth = bmdMinute1.getIntrinsicWidth() + margin;
                mTempHeigh = bmdMinute1.getIntrinsicHeight() + marginV;
                canvas.save();
                canvas.setDrawFilter(setfil);
                bmdMinute1.setBounds(centerX - mTempWidth / 2 + marginH3, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 + marginH3, centerY + mTempHeigh / 2 - tmp);
                bmdMinute1.draw(canvas);
                bmdMinute2.setBounds(centerX - mTempWidth / 2 + marginH4, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 + marginH4, centerY + mTempHeigh / 2 - tmp);
                bmdMinute2.draw(canvas);
                
                /* =================== tenmetsudrawing==================*/
                bm_tenmetsu = BitmapFactory.decodeResource(getResources(), R.drawable.over);
        		bd_tenmetsu = new BitmapDrawable(bm_tenmetsu);
        		mTempWidth = bd_tenmetsu.getIntrinsicWidth() + margin;
        		mTempHeigh = bd_tenmetsu.getIntrinsicHeight() + marginV;
        		canvas.save();
        		canvas.setDrawFilter(setfil);
                bd_tenmetsu.setBounds(centerX - mTempWidth / 2 + DISTANCE_TENMETSU, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 + DISTANCE_TENMETSU, centerY + mTempHeigh / 2 - tmp);
                bd_tenmetsu.setAlpha(getTENMETSU_ALPHA());
                bd_tenmetsu.draw(canvas);
                canvas.restore();
                
                if (scaled){
                	canvas.restore();
                }
            }else if(timeflag == 2){	//Set mode of month and day
            	
        		final TimeZone defaultTimeZone = TimeZone.getDefault();
            	Calendar calendar = Calendar.getInstance(defaultTimeZone);
            	int month, day, month1, month2, day1, day2; 
            	
            	/* ====================Set Day======================= */
            	calendar.add(Calendar.DATE, nDay);
            	day = calendar.get(Calendar.DATE);
            	calendar.add(Calendar.MONTH, nMonth);
            	// Calendar.MONTH counts from 0, so 1 is added to show months 1 to 12.
            	month = calendar.get(Calendar.MONTH);
            	month = month + 1;
            	if(month > 12){
            		month = month - 12;
            	}else if(month == 0){
            		month = 12;
            	}
            	
        		    		
        		// A one-digit month or day gets the blank image as its tens digit: month 3 gives
        		// 10 and 3, day 7 gives 10 and 7, and 11 gives 1 and 1.
        		month1 = month / 10;
            	if(month < 10) {
            		month1 = 10;
            	}
        		month2 = month % 10;
            	day1 = day / 10;
            	if(day1 == 0) {
            		day1 = 10;
            	}
            	day2 = day % 10;
            	
            	// Margin Steps
            	int margin = 7;
            	int tmp = 0;
            	int marginV = 7;
            	int marginH1 = 55;
            	int marginH2 = 31;
            	int tenmargin = 13;
            	int marginH3 = 3;
            	int marginH4 = 27;
            	
            	
            	/* Image Settings*/
            	if(DATE_4 <= DATE_NOW){
            		margin = 15;
            		marginV = 15;
            		marginH1 = 55;
                	marginH2 = 20;
                	tenmargin = 0;
                	marginH3 = 25;
                	marginH4 = 60;
                	if(month1 != 0){
                		mBmpHour = BitmapFactory.decodeResource(getResources(), t[month1]);
                	}else {
                		mBmpHour = BitmapFactory.decodeResource(getResources(), t[10]);
                	}
                	bmdHour1 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), t[month2]);
                	bmdHour2 = new BitmapDrawable(mBmpHour);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), t[day1]);
                	bmdMinute1 = new BitmapDrawable(mBmpMinute);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), t[day2]);
                	bmdMinute2 = new BitmapDrawable(mBmpMinute);
                	mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dial_4);
                	bmdDial = new BitmapDrawable(mBmpDial);
            	}
            	/* General Settings */
        	    centerX = availableWidth / 2;
        	    centerY = (availableHeight / 2) + paddingtop;
        	    boolean scaled = false;
        	    if(availableWidth < mWidth || availableHeight < mHeigh){
        	    	scaled = true;
        	    	float scale = Math.min((float) availableWidth / (float) mWidth, (float) availableHeight / (float) mHeigh);
        	    	canvas.save();
        	    	canvas.scale(scale, scale, centerX, centerY);
        	    }
                
        	    /* Write image to center on canvas */
        	    bmdDial.setBounds(centerX - mWidth / 2, centerY - mHeigh / 2, centerX + mWidth / 2, centerY + mHeigh / 2);
        	    bmdDial.draw(canvas);
        	    
        	    /* =========Month============= */
        	    mTempWidth = bmdHour1.getIntrinsicWidth() + margin;
        	    mTempHeigh = bmdHour1.getIntrinsicHeight() + marginV;       
                canvas.setDrawFilter(setfil);
                canvas.save();
                // The month is drawn at the minute positions right of centre, and the day at the
                // hour positions left of centre, so the day appears first.
                bmdHour1.setBounds(centerX - mTempWidth / 2 + marginH3, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 + marginH3, centerY + mTempHeigh / 2 - tmp);
                bmdHour1.draw(canvas);
                canvas.setDrawFilter(setfil);
                bmdHour2.setBounds(centerX - mTempWidth / 2 + marginH4, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 + marginH4, centerY + mTempHeigh / 2 - tmp);
                bmdHour2.draw(canvas);
                canvas.restore();
                
                /* Point Settings */
                if(DATE_NOW < DATE_4) {
                	mTempWidth = bmddot.getIntrinsicWidth() + 8;
                	mTempHeigh = bmddot.getIntrinsicHeight() + 8;       
                	canvas.setDrawFilter(setfil);
                	canvas.save();
                	bmddot.setBounds(centerX - mTempWidth / 2 - tenmargin, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - tenmargin, centerY + mTempHeigh / 2 - tmp);
                	bmddot.draw(canvas);
                	canvas.restore();
                }
                
                /* =========Day============= */
                mTempWidth = bmdMinute1.getIntrinsicWidth() + margin;
                mTempHeigh = bmdMinute1.getIntrinsicHeight() + marginV;
                canvas.save();
                canvas.setDrawFilter(setfil);
                /* padding settings on canvas */
                bmdMinute1.setBounds(centerX - mTempWidth / 2 - marginH1, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - marginH1, centerY + mTempHeigh / 2 - tmp);
                bmdMinute1.draw(canvas);
                bmdMinute2.setBounds(centerX - mTempWidth / 2 - marginH2, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - marginH2, centerY + mTempHeigh / 2 - tmp);
                bmdMinute2.draw(canvas);
               
                /* ==================change======================*/
                bm_tenmetsu = BitmapFactory.decodeResource(getResources(), R.drawable.over);
                
        		bd_tenmetsu = new BitmapDrawable(bm_tenmetsu);
        		bd_change = new BitmapDrawable(bm_tenmetsu);
        		mTempWidth = bd_tenmetsu.getIntrinsicWidth() + margin;
        		mTempHeigh = bd_tenmetsu.getIntrinsicHeight() + marginV;
        		
        		canvas.save();
        		canvas.setDrawFilter(setfil);
                // Same blinking overlay as in mode 1.
                bd_tenmetsu.setBounds(centerX - mTempWidth / 2 + DISTANCE_TENMETSU, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 + DISTANCE_TENMETSU, centerY + mTempHeigh / 2 - tmp);
                bd_tenmetsu.setAlpha(getTENMETSU_ALPHA());
                bd_tenmetsu.draw(canvas);
                canvas.restore();
                
                if (scaled){
                	canvas.restore();
                }
            }else if(timeflag == 3){	//Change 12 or 24 Mode
        		final TimeZone defaultTimeZone = TimeZone.getDefault();
            	Calendar calendar = Calendar.getInstance(defaultTimeZone);
            	int nowhour, hour1, hour2;
            	
            	calendar.add(Calendar.MINUTE, nMin);
        		calendar.get(Calendar.MINUTE);
            	calendar.add(Calendar.HOUR_OF_DAY, nHour);
            	
            	int dh;
        		// flag1224 true gives 12, drawn as 1 and 2; false gives 24, drawn as 2 and 4.
        		if(flag1224 == true){
        			nowhour = 12;
        			if(nowhour > 12){
        				dh = nowhour - 12;
        			}else if(nowhour == 0){
        				dh = 12;
        			}else{
        				dh = nowhour;
        			}
        			hour1 = dh / 10;
        			if(dh < 10) {
        				hour1 = 10;
        			}
        			hour2 = dh % 10;
    			}else{
    				nowhour = 24;
    				hour1 = nowhour / 10;
        			hour2 = nowhour % 10;
    			}
            	
            	int margin = 7;
            	int tmp = 0;
            	int marginV = 7;
            	int marginH1 = 55;
            	int marginH2 = 31;
            	int tenmargin = 13;
            	int marginH3 = 3;
            	int marginH4 = 27;
            	
            	/* IMAGE SETTING*/
            	if(DATE_4 <= DATE_NOW){
            		margin = 15;
            		marginV = 15;
            		marginH1 = 55;
                	marginH2 = 20;
                	tenmargin = 0;
                	marginH3 = 25;
                	marginH4 = 60;
                	if(hour1 != 0){
                		mBmpHour = BitmapFactory.decodeResource(getResources(), t[hour1]);
                	}else {
                		mBmpHour = BitmapFactory.decodeResource(getResources(), t[10]);
                	}
                	bmdHour1 = new BitmapDrawable(mBmpHour);
                	mBmpHour = BitmapFactory.decodeResource(getResources(), t[hour2]);
                	bmdHour2 = new BitmapDrawable(mBmpHour);
                	// The minute slots show the blank image and the h image instead of digits.
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), t[10]);
                	bmdMinute1 = new BitmapDrawable(mBmpMinute);
                	mBmpMinute = BitmapFactory.decodeResource(getResources(), R.drawable.h);
                	bmdMinute2 = new BitmapDrawable(mBmpMinute);
                	mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dial_4);
                	bmdDial = new BitmapDrawable(mBmpDial);
            	}
        		
            	/* General Settings */
        	    centerX = availableWidth / 2;
        	    centerY = (availableHeight / 2) + paddingtop;
        	    boolean scaled = false;
        	    if(availableWidth < mWidth || availableHeight < mHeigh){
        	    	scaled = true;
        	    	float scale = Math.min((float) availableWidth / (float) mWidth, (float) availableHeight / (float) mHeigh);
        	    	canvas.save();
        	    	canvas.scale(scale, scale, centerX, centerY);
        	    }
                
        	    bmdDial.setBounds(centerX - mWidth / 2, centerY - mHeigh / 2, centerX + mWidth / 2, centerY + mHeigh / 2);
        	    bmdDial.draw(canvas);
        	    
        	    /* =========Hour============= */
        	    mTempWidth = bmdHour1.getIntrinsicWidth() + margin;
        	    mTempHeigh = bmdHour1.getIntrinsicHeight() + marginV;       
                canvas.setDrawFilter(setfil);
                canvas.save();
                bmdHour1.setBounds(centerX - mTempWidth / 2 - marginH1, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - marginH1, centerY + mTempHeigh / 2 - tmp);
                bmdHour1.draw(canvas);
                canvas.setDrawFilter(setfil);
                bmdHour2.setBounds(centerX - mTempWidth / 2 - marginH2, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - marginH2, centerY + mTempHeigh / 2 - tmp);
                bmdHour2.draw(canvas);
                canvas.restore();
                
                /* Point Settings */
                if(DATE_NOW < DATE_4) {
                	mTempWidth = bmddot.getIntrinsicWidth() + 8;
                	mTempHeigh = bmddot.getIntrinsicHeight() + 8;       
                	canvas.setDrawFilter(setfil);
                	canvas.save();
                	bmddot.setBounds(centerX - mTempWidth / 2 - tenmargin, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 - tenmargin, centerY + mTempHeigh / 2 - tmp);
                	bmddot.draw(canvas);
                	canvas.restore();
                }
                
                /* =========Min============= */
                mTempWidth = bmdMinute1.getIntrinsicWidth() + margin;
                mTempHeigh = bmdMinute1.getIntrinsicHeight() + marginV;
                canvas.save();
                canvas.setDrawFilter(setfil);
                /* padding settings on canvas */
                bmdMinute1.setBounds(centerX - mTempWidth / 2 + marginH3, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 + marginH3, centerY + mTempHeigh / 2 - tmp);
                bmdMinute1.draw(canvas);
                bmdMinute2.setBounds(centerX - mTempWidth / 2 + marginH4, centerY - mTempHeigh / 2 - tmp, centerX + mTempWidth / 2 + marginH4, centerY + mTempHeigh / 2 - tmp);
                bmdMinute2.draw(canvas);
                canvas.restore();
                
                if (scaled){
                	canvas.restore();
                }
            }
    	}
    	
    	public int getPaddingtop() {
			return paddingtop;
		}


		/**
		 * Takes effect on the next tick, because onDraw works out the centre again on every frame.
		 */
		public void setPaddingtop(int paddingtop) {
			this.paddingtop = paddingtop;
		}


		public int getPaddingbottom() {
			return paddingbottom;
		}


		public void setPaddingbottom(int paddingbottom) {
			this.paddingbottom = paddingbottom;
		}
    
	}
	
	/**
	 * Every touch that reaches the activity goes through the gesture detector first; when the
	 * detector reports nothing handled, the event falls back to Activity.onTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		
		if(gesture.onTouchEvent(event)){
			return true;
		}else{
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * Writes the four offsets each time the activity stops, with one commit per key, so the next
	 * onCreate restores them. The mode, the bar position and the 12/24 flags are not saved and
	 * start again from their field defaults.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// We need an Editor object to make preference changes.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			sp.edit().putInt("SaveHour", getNHour()).commit();
			sp.edit().putInt("SaveMin", getNMin()).commit();
			sp.edit().putInt("SaveMonth", getNMonth()).commit();
			sp.edit().putInt("SaveDay", getNDay()).commit();
  }
	
	/**
	 * The clock's tick loop is stopped separately, in onDetachedFromWindow, when the view leaves
	 * the window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Neither the return to the watch nor the blink outlives the screen.
		handler.removeCallbacks(runnable);
		tenmetsu_handler.removeCallbacks(tenmetu_runnable);
	}
	
	/**
	 * A new mode shows up only on the next tick; callers start and stop the blink and return
	 * runnables themselves, and this setter does neither.
	 */
	public void setTimeflag(int timeflag){
		this.timeflag = timeflag;
	}
	
	public int getTimeflag(){
		return timeflag;
	}

	/**
	 * The month and day offsets are used only when drawing mode 2 and, like the hour and minute
	 * offsets, are saved in onStop.
	 */
	public void setNMonth(int nMonth) {
		this.nMonth = nMonth;
	}

	public int getNMonth() {
		return nMonth;
	}

	public void setNDay(int nDay) {
		this.nDay = nDay;
	}
	public int getNDay() {
		return nDay;
	}
}
