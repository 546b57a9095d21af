/*
 * Runs a landscape Android screen for watching network cameras, built entirely in code: a login
 * form, a saved-device history list, a live grid of up to 32 GameView tiles with a tool bar and a
 * PTZ bar, and a recorded-playback panel, all stacked in one RelativeLayout and switched by
 * visibility. Login reads the form, writes it to default.cfg, records the device in six parallel
 * history lists saved to defaultinfo.cfg, and asks the JNILib instance netLib to connect. The
 * worker thread in run() pulls frames from netLib, decodes them with BitmapFactory and hands each
 * to the tile whose bit is set in the currentCam mask, or to the playback view. When no frames
 * wait, it polls the connection status and posts changes to msgHandler, which acts on the UI
 * thread. Grid size and page, set through the setPageNum variants, decide currentCam via getCam,
 * and setShowCams2 then positions and shows the matching tiles.
 */
package com.example.mobilecam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.smarteagle.mobilecam.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class MobileCamActivity extends Activity implements Runnable{
	/**
	 * True while the grid is stretched to the full screen height h with the tool bar hidden; BACK,
	 * doubleEvent2 and scroll read it to go back to videoHeight.
	 */
	boolean fullScreen =false;
	/**
	 * True while doubleEvent has switched to a one-camera page; the next doubleEvent then restores
	 * oldPage and oldNum. setPageNum clears it whenever the grid size is not 1.
	 */
	boolean sigleScreen = false;
	Bitmap diskinofbmp = null;
	/**
	 * Length of videoViews. Bit i of the int mask currentCam matches videoViews[i], so the 32
	 * tiles line up with the 32 bits of an int.
	 */
	private int  maxShowCam = 32;
	private Button oneButton;
	private Button fourButton;
	private Button nineButton;
	private Button sixteenButton;
	private Button capureButton;
	private Button ptzButton;
	private Button playbackButton;
	private RelativeLayout mainLayout;
	private RelativeLayout moreVideosLayout;
	private RelativeLayout rootLayout;
	private RelativeLayout loginLayout;
	private LinearLayout msgBarLayout;
	private LinearLayout loginButtonLayout;

	//HISTROY
	private	RelativeLayout	historyLayout;
	private	Button	historyButton;
	private LinearLayout	historyListLayout;
	private LinearLayout	historyToolLayout;
	private	LinearLayout	historyListHeadLayout;
	private	Button	historyToolEditButton;
	private	Button	historyToolBackButton;
	private LinearLayout	historyListLabelLayout;
	private	TextView	historyListTextView;
	private	TextView	historyListCamTextView;
	private	TextView	historyListInfoTextView;
	private	TextView	historyListConnTextView;
	private	TextView	historyListDelTextView;

	private	ListView	historyListView;

	private	Button	hdButton2;

	private	Button	loginButton;
	private	TextView	msgTextView;

	private EditText dafaultCamEditText;
	private TextView portTextView;
	private LinearLayout portLayout;
	private LinearLayout nameLayout;
	private LinearLayout passwordLayout;

	//PLAYBACK
	private	RelativeLayout	PlayBackLayout;
	private	LinearLayout	keduLayout;
	private	LinearLayout	diskInfoLayout;
	private	LinearLayout	playSeekBarLayout;
	private	GameView	netPlayBackvideoView;
	private	LinearLayout	timeLayout;
	private	LinearLayout	playToolLayout;
	private	Button	PlayButton;
	private	ImageView	keduImageView;
	private	ImageView	diskInfoImageView;
	private	Spinner	selectCam;
	private	TimePicker	timeToday;
	private	DatePicker	DateToday;
	public	SeekBar	playTimeBar;
	private	Button	playBackReturnButton;
	private	LinearLayout	playTimeLayout;
	private	TextView	playTimeTextView;
	/**
	 * Filled by netLib.getDevice together with frameBuffer. run() only draws a live frame when
	 * element 1 is positive, and it uses element 2 as the tile index.
	 */
	int [] FrameInfo;

	//MORE
	Button logoButton;

	private LinearLayout toolBarLayout;
	private GameView[] videoViews;
	private TextView maoTextView;
	private TextView ipTextView;
	private TextView ipTextView2;
	private TextView nameTextView;
	private TextView passwordTextView;
	private TextView deviceNameTextView;
	private LinearLayout ipLayout;
	private Button returnButton;

	///////PLAY
	private LinearLayout playingLayout;
	private TextView  playingTextView;
	///////ptz
	private LinearLayout ptzLayout;
	//LoginLayout
	private EditText ipEditText;
	private EditText nameEditText;
	private EditText passwordEditText;
	private EditText deviceNameEditText;
	private EditText portEditText;

	//ptz
	Button upButton,downButton,leftButton,rightButton;
	Button zoomInButton,zoomOutButton;
	Button ptzBackButton;
	SeekBar ptzSpeed;

	ViewFlipper videoFlipperView;

	private TextView speedText;

	/**
	 * Maps each visible history row to the index of its entry in the parallel arrays.
	 * UpdataAdapter rebuilds it, and getPosition reads it.
	 */
	int[] historyinfoindex ;

	/**
	 * Set by getSDPath to the external storage root.
	 */
	String newPath = null;


	/**
	 * Reused for every frame netLib.getDevice returns; only the first length bytes, as reported by
	 * getDevice, are decoded.
	 */
	byte [] frameBuffer;
	/**
	 * Filled by netLib.getDiskInfo and decoded whole as the bitmap shown in diskInfoImageView.
	 */
	byte []diskpicinfo;
	/**
	 * Created once in onCreate and initialised with the Wi-Fi address from GetHostIp. Every
	 * paging, playback, PTZ and connect call goes through it.
	 */
	private JNILib  netLib = null;
	private Button toolPreButton;
	private Button toolNextButton;
	private Button toolHDButton;
	private Button stopButton;

	/**
	 * Row maps used only by UpdataAdapter2; the history delete path removes from it alongside the
	 * arrays.
	 */
	ArrayList<HashMap<String, Object>> listItem;

	/**
	 * Number of cameras used for paging and the playback spinner. Login resets it to 16, and
	 * status 0 replaces it with getMaxNum() % 100.
	 */
	int	maxCam = 16;
	String defaultIP = null;
	String defaultPort = null;
	String defaultUsername = null;
	String defaultPassword = null;
	String defaultCam = null;
	String defaultDeviceName = null;
	/**
	 * The six lists from here to strNameArray are parallel: index i in every one describes the
	 * same saved device. Any add, set or remove must touch all six, or later lookups by index read
	 * mixed entries.
	 */
	ArrayList<String> strIPArray;
	/**
	 * Holds, per entry, the address found by device search, or "" if none was found. Login
	 * connects to it in place of ip:port when it is not empty.
	 */
	ArrayList<String> strSearchIPArray;
	ArrayList<String> strPortArray;
	ArrayList<String> strUserNameArray;
	ArrayList<String> strPasswordArray;
	ArrayList<String> strNameArray;
	/**
	 * 1152 ints, cleared as 4 blocks of 288 by getDiskTimeInfo before netLib.getDiskInfo fills it.
	 */
	int	picinfo[];

	/**
	 * Screen size in pixels, captured once in onCreate. The layout maths and every setShowCams2
	 * call use these, not the view sizes.
	 */
	int w = 0;
	int h = 0;

	/**
	 * Page and grid size saved by doubleEvent before it zooms into one camera, so the second
	 * double event can return to them.
	 */
	int	oldPage = 0;
	int	oldNum = 0;
	SimpleAdapter listItemAdapter = null;
	/**
	 * Height of the video area: the screen height minus the tool-bar button height. The tool bar
	 * and PTZ bar start at this offset.
	 */
	int	videoHeight =0;

	ContentResolver	mContentResolver;

	boolean currentEdit = false;

	/**
	 * Zero-based index of the tile chosen through selectCam(int). While it is -1, capture in live
	 * mode and PTZ commands do nothing.
	 */
	int	currentSelectCam = -1;
	GestureDetector	mGestureDetector =	null;
	private Calendar  calendar = null;

	/**
	 * Bit mask of the cameras on the current page. It is sent to netLib.setViewCam, used by
	 * setShowCams2 for visibility and by run() to drop frames for other cameras.
	 */
	int currentCam = 0;
	/**
	 * currentPage is 1-based. currentPageNumber is the grid side n, so a page holds n*n tiles.
	 * Both are static and shared by every instance.
	 */
	static int		currentPage = 1;
	static int		currentPageNumber = 1;
	int				currentw = 0;
	int				currenth = 0;
	/**
	 * PTZ speed sent with each PTZ command. setcurrentSpeed stores the seek-bar value plus 3, so
	 * the initial 16 matches progress 13.
	 */
	int 			currentSpeed = 16;
	ArrayAdapter<String>   	adapterSelectCam;

	/**
	 * 1-based camera used for network playback. playbackScroll wraps it within 1..maxCam, and the
	 * playback button resets it to 1 when it exceeds maxCam.
	 */
	int 	currentPlayCam = 1;
	boolean isPtz =false;
	boolean isNetPlayBack =false;
	boolean isHD =false;
	/**
	 * Toggled by hdButton2 on the login screen. At login it becomes the hd argument of
	 * connectDevice, 1 when true.
	 */
	boolean isTCP =false;
	/**
	 * run() draws live frames only while this is true. Login sets it, and the return button clears
	 * it on the way back to the login screen.
	 */
	boolean	isPlaying = false;

	/**
	 * Each playback frame sets it to 4. The live branch of run() then discards that many frames
	 * before drawing again, so frames left over from playback are not shown on tiles.
	 */
	static int	clearbuf = 0;
	/**
	 * Builds every screen only when the current configuration is landscape; in portrait nothing is
	 * created and no worker thread starts. Order matters: netLib must exist before setPageNum
	 * calls setViewCam, load2 must fill the arrays before UpdataAdapter, requestWindowFeature must
	 * run before setContentView, and all views must exist before workerThread starts reading them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (this.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE) {
			// setLockPatternEnabled writes through mContentResolver, so this assignment must come
			// first.
			mContentResolver = getContentResolver();

			// Writes 0 under the Settings.System key lock_pattern_autolock.
			setLockPatternEnabled(false);
			//全屏显示
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Window features must be requested before setContentView at the end of layout
			// building; Android rejects them afterwards.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			//得到屏幕宽高
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			listItem = new ArrayList<HashMap<String, Object>>();
			strPortArray = new ArrayList<String>();
			strIPArray = new ArrayList<String>();
			strSearchIPArray = new ArrayList<String>();
			strUserNameArray = new ArrayList<String>();
			strPasswordArray = new ArrayList<String>();
			strNameArray = new ArrayList<String>();
			defaultIP = "";
			defaultUsername = "";
			defaultPassword = "";
			defaultCam = "";
			defaultDeviceName = "";
			FrameInfo = new int[8];
			picinfo = new int[1152];
			frameBuffer = new byte[1920*1080*3+60];
			diskpicinfo = new byte[17336];

			// Dotted Wi-Fi address, or "" when it is unknown; this is the only value passed to
			// initNetLib.
			String IP = GetHostIp();
			if(netLib == null)
			{
				netLib = new JNILib();
				netLib.initNetLib(IP);
			}
			int		ylocation = 0;
			h = dm.heightPixels;
			w = dm.widthPixels;
			ylocation = 0;
			int		linegap = 5;
			int		linecount = 4;
			int		widthcount = w;
			int		linebuttonw = 50;
			int		linebuttonh = 50;
			// Button height steps with screen height: 50 up to 320, 80 up to 799 and 110 from 800.
			// For example, h = 720 gives 80, so videoHeight = 640.
			if(h > 320 && h < 800)
				linebuttonh = 80;
			else if(h >= 800)
				linebuttonh = 110;
			// With w = 1280 this is (1280 - 20 - 5) / 4 = 313. It is replaced at the tool-bar step
			// below, before any tool-bar button is sized.
			linebuttonw =  (widthcount-5*linecount-5)/linecount;
			videoHeight =h-linebuttonh;

			System.gc();

			int		buttongap =(widthcount-linebuttonw*4-20)/3;
			mainLayout = new RelativeLayout(this);
			loginLayout = new RelativeLayout(this);
			rootLayout = new RelativeLayout(this);
			//HISTOTRY
			historyLayout = new RelativeLayout(this);
			//HISTOTRY

			//LOGIN

			configRelativeLayout(loginLayout,rootLayout);
			// Each screen is a full-size child of rootLayout. RelativeLayout draws later children
			// above earlier ones, so history sits over main over login, and visibility alone
			// decides which one shows.
			configRelativeLayout(mainLayout,rootLayout);
			configRelativeLayout(historyLayout,rootLayout);
			// Only loginLayout starts visible; login and the history buttons swap the others in.
			mainLayout.setVisibility(View.INVISIBLE);
			historyLayout.setVisibility(View.INVISIBLE);
			mainLayout.setBackgroundColor(Color.BLACK);
			loginLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.loginbg));
			System.gc();
			//HISTOTRY
			historyToolLayout = new LinearLayout(this);
			historyListLayout = new LinearLayout(this);
			historyListHeadLayout = new LinearLayout(this);
			historyListLabelLayout = new LinearLayout(this);


			historyToolEditButton = new Button(this);
			historyToolBackButton = new Button(this);
			logoButton = new Button(this);

			historyLayout.setBackgroundColor(Color.BLACK);
			historyListLayout.setBackgroundColor(Color.BLACK);
			historyLayout.setBackgroundColor(Color.BLACK);
			int historylistHeight = 40;
			int		historyButtonW = 86;
			int		historyButtonH = 56;
			// Tool button sizes step with height like the other screens: 86x56, 140x80 above 470,
			// and 300x110 from 800.
			if(h > 470 && h < 800)
			{
				historyButtonW = 140;
				historyButtonH = 80;
			}
			else if(h >= 800)
			{
				historyButtonW = 300;
				historyButtonH = 110;
			}
			int		historyHeadGap = w-historyButtonW*2-30;

			
			// Offsets the edit button so the pair sits roughly centred. For w = 1280 and h = 720
			// the width is 140, so the left margin is (1280 - 280 - 20) / 2 = 490.
			createButton(historyToolEditButton,		(w-historyButtonW*2-20)/2, historyButtonW, historyButtonH, R.drawable.login_history_button_info,historyToolLayout);
			createButton(historyToolBackButton,		20, historyButtonW, historyButtonH, R.drawable.login_history_button_info,historyToolLayout);
	
			historyListTextView = new TextView(this);
			historyListCamTextView = new TextView(this);
			historyListInfoTextView = new TextView(this);
			historyListConnTextView = new TextView(this);
			historyListDelTextView = new TextView(this);

			historyListTextView.setGravity(Gravity.CENTER);
			historyListCamTextView.setGravity(Gravity.CENTER);
			historyListInfoTextView.setGravity(Gravity.CENTER);


			historyListTextView.setText(R.string.history_list_string);
			historyListCamTextView.setText(R.string.history_cam_string);
			historyListInfoTextView.setText(R.string.history_info_string);
			historyListConnTextView.setText(R.string.history_conn_string);
			historyListDelTextView.setText(R.string.history_delete_string);
			
			historyListTextView.setTextColor(Color.WHITE);
			historyListCamTextView.setTextColor(Color.WHITE);
			historyListInfoTextView.setTextColor(Color.WHITE);
			historyListConnTextView.setTextColor(Color.WHITE);
			historyListDelTextView.setTextColor(Color.WHITE);


			historyListLabelLayout.setOrientation(LinearLayout.VERTICAL);
			if(h < 800)
				historylistHeight = 40;
			else
				historylistHeight = 80;
			// The tool row sits at the bottom because its top margin is the screen height minus
			// its own height.
			configLayout(historyToolLayout,		h-historyButtonH, 0,historyLayout);
			configLayout(historyListLayout,		historylistHeight*2, 0,historyLayout);
			configLayout(historyListLabelLayout,		0, 0,historyLayout);
			configLayout(historyListHeadLayout,		historylistHeight, 0,historyLayout);

			createTextView(historyListTextView,		0, w, historylistHeight, 0,historyListLabelLayout);
			// The header columns take 2/10, 6/10 and 2/10 of w - 20 after a 20-pixel margin. For w
			// = 1280, (1280 - 20) / 10 = 126 gives widths 252, 756 and 252.
			createTextView(historyListCamTextView,	20, (w-20)/10*2, historylistHeight, 0,historyListHeadLayout);
			createTextView(historyListInfoTextView,	0, (w-20)/10*6, historylistHeight, 0,historyListHeadLayout);
			createTextView(historyListDelTextView,	0, (w-20)/10*2, historylistHeight, 0,historyListHeadLayout);
			historyListHeadLayout.setBackgroundColor(Color.DKGRAY);
			historyToolEditButton.setText(R.string.history_search_device_string);
			historyToolBackButton.setText(R.string.history_back_string);

			historyListView = new ListView(this);
			createListView(historyListView,	0, 0, h-historyButtonH-historylistHeight*2, 0,historyListLayout);
			historyListView.setBackgroundColor(Color.BLACK);

			// load2 fills the parallel arrays from defaultinfo.cfg, and UpdataAdapter then turns
			// them into list rows.
			load2();
			UpdataAdapter();
			//HISTOTRY
			//LOGIN
			ylocation = 0;
			int		TEXTVIEWW = 120;
			int		EDITTEXTW = 280;
			int		LINEH = 46;
			// Row height and label width grow with the screen: 46/120 up to 470, 66/220 up to 799,
			// and 100/420 from 800, where the edit box also widens to 420.
			if(h > 470 && h < 800)
			{
				LINEH = 66;
				TEXTVIEWW = 220;
			}
			else if(h >= 800)
			{
				LINEH = 100;
				TEXTVIEWW = 420;
				EDITTEXTW = 420;
			}
			else
				LINEH = 46;

			// Centres a label plus edit box. For w = 1280 and h = 720 the offset is (1280 - 220 -
			// 280) / 2 = 390.
			int		loginGapX = (w-TEXTVIEWW-EDITTEXTW)/2;

			middleLoginLayout= new LinearLayout(this);
			middleLoginLayout.setOrientation(LinearLayout.VERTICAL);
			ipLayout = new LinearLayout(this);
			nameLayout = new LinearLayout(this);
			passwordLayout = new LinearLayout(this);
			portLayout = new LinearLayout(this);
			deviceNameLayout = new LinearLayout(this);
			loginButtonLayout = new LinearLayout(this);

			ipLayout.setBackgroundColor(Color.TRANSPARENT);
			nameLayout.setBackgroundColor(Color.TRANSPARENT);
			passwordLayout.setBackgroundColor(Color.TRANSPARENT);
			portLayout.setBackgroundColor(Color.TRANSPARENT);
			deviceNameLayout.setBackgroundColor(Color.TRANSPARENT);
			loginButtonLayout.setBackgroundColor(Color.TRANSPARENT);
			middleLoginLayout.setBackgroundColor(Color.TRANSPARENT);

			// The order of these addView calls fixes the rows of the vertical form from top to
			// bottom: device name, address, port, user name, password, and then the buttons.
			configLinearLayout(deviceNameLayout,	0, 0,	middleLoginLayout);
			configLinearLayout(ipLayout,	0, 0,	middleLoginLayout);
			configLinearLayout(portLayout,	0, 0,	middleLoginLayout);
			configLinearLayout(nameLayout,	0, 0,	middleLoginLayout);
			configLinearLayout(passwordLayout,	0, 0,	middleLoginLayout);
			int		tmph = h;
			int		LINENUM = 6;
			// Places the form about 5/8 down the free space. For h = 720 and LINEH = 66: (720 -
			// 396) * 5 / 8 = 202. Then tmph = 570 - 330 - 202 + (150 - 66) / 2 = 80, the gap above
			// the buttons.
			int		YHEIGHTLOGIN = (tmph-LINEH*LINENUM-ylocation)*5/8;
			tmph = h*19/24-LINEH*5-YHEIGHTLOGIN+(h*5/24-LINEH)/2;
			configLinearLayout(loginButtonLayout,	tmph, 0,	middleLoginLayout);
			configLayout(middleLoginLayout,	YHEIGHTLOGIN, 0,	loginLayout);

			ipTextView = new TextView(this);
			ipTextView2 = new TextView(this);
			maoTextView = new TextView(this);
			nameTextView = new TextView(this);
			passwordTextView = new TextView(this);
			portTextView = new TextView(this);
			deviceNameTextView = new TextView(this);

			createTextView(ipTextView,	loginGapX, TEXTVIEWW, LINEH, 0,	ipLayout);
			createTextView(nameTextView,	loginGapX, TEXTVIEWW, LINEH, 0,	nameLayout);
			createTextView(passwordTextView,	loginGapX, TEXTVIEWW, LINEH, 0,	passwordLayout);
			createTextView(portTextView,	loginGapX, TEXTVIEWW, LINEH, 0,	portLayout);
			createTextView(deviceNameTextView,	loginGapX, TEXTVIEWW, LINEH, 0,	deviceNameLayout);

			maoTextView.setText(":");
			maoTextView.setTextColor(Color.WHITE);
			ipTextView.setText(R.string.login_ip_text_string);
			nameTextView.setText(R.string.login_username_text_string);
			passwordTextView.setText(R.string.login_password_text_string);
			portTextView.setText(R.string.login_defaultcam_text_string);
			deviceNameTextView.setText(R.string.login_defaultrate_text_string);
			ipTextView.setTextColor(Color.WHITE);
			ipTextView2.setTextColor(Color.WHITE);
			nameTextView.setTextColor(Color.WHITE);
			passwordTextView.setTextColor(Color.WHITE);
			portTextView.setTextColor(Color.WHITE);
			deviceNameTextView.setTextColor(Color.WHITE);
			ipEditText = new EditText(this);
			portEditText = new EditText(this);
			nameEditText = new EditText(this);
			passwordEditText = new EditText(this);
			dafaultCamEditText = new EditText(this);
			deviceNameEditText = new EditText(this);

			createEditView(ipEditText,	0, EDITTEXTW, LINEH, 0,	ipLayout);
			createEditView(portEditText,	0, EDITTEXTW, LINEH, 0,	portLayout);
			createEditView(nameEditText,	0, EDITTEXTW, LINEH, 0,	nameLayout);
			createEditView(passwordEditText,	0, EDITTEXTW, LINEH, 0,	passwordLayout);
			createEditView(deviceNameEditText,	0, EDITTEXTW, LINEH, 0,	deviceNameLayout);

			hdButton2 = new Button(this);
			String stringoff = getApplicationContext().getString(R.string.hdoff_string);
			hdButton2.setText(stringoff);
			hdButton2.setTextColor(Color.WHITE);

			ipEditText.setHint(R.string.login_ip_hint_text_string);
			portEditText.setHint(R.string.login_defaultcam_hint_text_string);
			nameEditText.setHint(R.string.login_username_hint_text_string);
			passwordEditText.setHint(R.string.login_password_hint_text_string);
			dafaultCamEditText.setHint(R.string.login_defaultcam_hint_text_string);
			deviceNameEditText.setHint(R.string.login_defaultrate_hint_text_string);

			// Blank defaults that stay in place when load finds no file. load never touches
			// defaultCam, so it stays "1".
			defaultIP =	"";				
			defaultPort = "";
			defaultUsername = "";
			defaultPassword = "";
			defaultCam ="1";
			defaultDeviceName = "";
			// Overwrites the defaults with the last saved login; it must run before the fields are
			// filled below.
			load();
			ipEditText.setText(defaultIP);
			portEditText.setText(defaultPort);
			nameEditText.setText(defaultUsername);
			passwordEditText.setText(defaultPassword);
			dafaultCamEditText.setText(defaultCam);
			deviceNameEditText.setText(defaultDeviceName);
			ipEditText.setLines(1);
			portEditText.setLines(1);
			nameEditText.setLines(1);
			passwordEditText.setLines(1);
			dafaultCamEditText.setLines(1);
			deviceNameEditText.setLines(1);

			ipEditText.setTextSize(13);
			portEditText.setTextSize(13);
			nameEditText.setTextSize(13);
			passwordEditText.setTextSize(13);
			dafaultCamEditText.setTextSize(13);
			deviceNameEditText.setTextSize(13);

			ipEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			portEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			nameEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			// Combining the text class with the password variation masks the password as it is
			// typed.
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			ipEditText.setLines(1);
			nameEditText.setLines(1);
			passwordEditText.setLines(1);
			dafaultCamEditText.setLines(1);
			deviceNameEditText.setLines(1);

			historyButton = new Button(this);
			loginButton = new Button(this);

			historyButton.setTextColor(Color.WHITE);
			loginButton.setTextColor(Color.WHITE);

			int		loginBottomButtonW = 156;
			int		buttongap2 = 20;
			if(h >= 800)
			{
				buttongap2 = 30;
				loginBottomButtonW = 300;
			}
			// Centres three buttons and two gaps. For w = 1280 below 800 in height: (1280 - 468 -
			// 40) / 2 = 386.
			loginGapX = (w-loginBottomButtonW*3-buttongap2*2)/2;

			createButton(historyButton,	loginGapX, loginBottomButtonW, linebuttonh, R.drawable.login_login_button_info,loginButtonLayout);
			createButton(loginButton,	buttongap2, loginBottomButtonW, linebuttonh, R.drawable.login_login_button_info,loginButtonLayout);
			createButton(hdButton2,	buttongap2, loginBottomButtonW, linebuttonh, R.drawable.login_login_button_info,loginButtonLayout);

			historyButton.setText(R.string.login_history_button_string);
			loginButton.setText(R.string.login_login_button_string);

			//LOGIN

			toolBarLayout = new LinearLayout(this);
			msgBarLayout = new LinearLayout(this);
			// Each tile knows its 1-based camera number and this activity. The playback view is a
			// separate GameView marked isPlayBack and is the only one that run() feeds during
			// playback.
			videoViews = new GameView[maxShowCam];
			netPlayBackvideoView =  new GameView(this);
			netPlayBackvideoView.isPlayBack = true;
			netPlayBackvideoView.parent = this;
			for(int i=0;i<maxShowCam;i++)
			{
				videoViews[i] = new GameView(this);
				videoViews[i].parent = this;
				videoViews[i].parent2 = this;
				videoViews[i].selfCam = i+1;
				videoViews[i].isPlayBack = false;
			}
			netPlayBackvideoView.parent2 = this;
			moreVideosLayout = new RelativeLayout(this);
			// The tile container takes the top videoHeight pixels of mainLayout; the tool bar
			// starts directly below it.
			configRelativeLayout2(moreVideosLayout,	0, 0, LayoutParams.MATCH_PARENT, videoHeight,mainLayout);

			// Starting from page 0, setPageNum(4) increments to page 1 and keeps it because the
			// grid size is unchanged. The page count is (16 + 15) / 16 = 1, so currentCam =
			// getCam(1,4) = bits 0..15 = 65535, which is also sent to netLib.
			currentPage = 0;
			currentPageNumber = 4;
			setPageNum(4);
			// This is the only call that adds the tiles to moreVideosLayout. Every later relayout
			// uses setShowCams2, which just swaps layout params, because a view that already has a
			// parent cannot be added again.
			setShowCams(w,videoHeight);

			oneButton = new Button(this);
			fourButton = new Button(this);
			nineButton = new Button(this);
			sixteenButton = new Button(this);
			capureButton = new Button(this);
			ptzButton = new Button(this);
			playbackButton = new Button(this);
			toolHDButton = new Button(this);
			stopButton = new Button(this);
			returnButton = new Button(this);
			toolPreButton = new Button(this);
			toolNextButton = new Button(this);

			int	BUTTONWIDTH2 = 10;
			// Ten buttons with eleven 5-pixel gaps share the width. For w = 1280 that is (1280 -
			// 55) / 10 = 122 pixels each.
			linebuttonw = (w-linegap*(BUTTONWIDTH2+1))/BUTTONWIDTH2;
			createButton(oneButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_top_one_button,toolBarLayout);
			createButton(fourButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_top_four_button,toolBarLayout);
			createButton(nineButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_top_nine_button,toolBarLayout);
			createButton(sixteenButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_top_sixteen_button,toolBarLayout);
			createButton(capureButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_bottom_campure_button,toolBarLayout);
			createButton(ptzButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_bottom_ptz_button,toolBarLayout);
			createButton(playbackButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_bottom_netplayback_button,toolBarLayout);
			createButton(stopButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_bottom_stop_button,toolBarLayout);
			createButton(toolHDButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_hdnoselection_button,toolBarLayout);
			createButton(returnButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_bottom_return_button,toolBarLayout);

			toolBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_bottom_tool_bg));
			configLayout(toolBarLayout,	videoHeight, 0,	mainLayout);
			msgTextView = new TextView(this);
			msgTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.msgtextview));
			msgTextView.setTextColor(Color.BLACK);
			createTextView(msgTextView,	(w-200)/2, 200, 62, 0,	msgBarLayout);
			msgBarLayout.setBackgroundColor(Color.TRANSPARENT);
			msgBarLayout.setVisibility(View.INVISIBLE);
			// The message bar floats one button height above the tool bar, inside the video area.
			configLayout(msgBarLayout,	videoHeight-linebuttonh, 0,	mainLayout);


			leftButton = new Button(this);
			rightButton = new Button(this);
			upButton = new Button(this);
			downButton = new Button(this);
			zoomInButton = new Button(this);
			zoomOutButton = new Button(this);
			ptzBackButton = new Button(this);
			ptzSpeed = new SeekBar(this);

			ptzLayout = new LinearLayout(this);
			int		seekBarWidth = 120;
			int		ptzbuttonw = linebuttonw*4/5;
			// Centres seven PTZ buttons, the margins and the seek bar, then shifts 20 pixels left.
			// For w = 1280: each button is 122 * 4 / 5 = 97, so the gap is (1280 - 679 - 35 - 120)
			// / 2 - 20 = 203.
			int		ptzbuttongap = (w-ptzbuttonw*7-35-seekBarWidth)/2;
			ptzbuttongap -= 20;

			// Each direction and zoom button gets its own PtzOnTouchListener through
			// configPtzButton; the back button is a plain button with a click listener.
			configPtzButton(leftButton,	ptzbuttongap, ptzbuttonw, linebuttonh, R.drawable.live_ptz_left_button,ptzLayout);
			configPtzButton(rightButton,	5, ptzbuttonw, linebuttonh, R.drawable.live_ptz_right_button,ptzLayout);
			configPtzButton(upButton,	5, ptzbuttonw, linebuttonh, R.drawable.live_ptz_up_button,ptzLayout);
			configPtzButton(downButton,	5, ptzbuttonw, linebuttonh, R.drawable.live_ptz_down_button,ptzLayout);
			configPtzButton(zoomInButton,	5, ptzbuttonw, linebuttonh, R.drawable.live_ptz_zoomin_button,ptzLayout);
			configPtzButton(zoomOutButton,	5, ptzbuttonw, linebuttonh, R.drawable.live_ptz_zoomout_button,ptzLayout);
			createButton(ptzBackButton,	5, ptzbuttonw, linebuttonh, R.drawable.live_bottom_return_button,ptzLayout);
			configPtzSeekBar(ptzSpeed,	30, seekBarWidth ,linebuttonh,ptzLayout);

			speedText = new TextView(this);
			speedText.setTextSize(12);
			speedText.setTextColor(Color.WHITE);
			String string = getApplicationContext().getString(R.string.live_speed_string);
			speedText.setText(string+currentSpeed);
			createTextView(speedText,	10,ptzbuttonw+34,linebuttonh,0,ptzLayout);
			SeekListener tmpSeekListener = new SeekListener();	
			tmpSeekListener.parent = this;
			ptzSpeed.setOnSeekBarChangeListener(tmpSeekListener);
			// Progress runs 0..30. The starting progress 13 is currentSpeed - 3, matching the +3
			// in setcurrentSpeed.
			ptzSpeed.setMax(30);
			ptzSpeed.setProgress(currentSpeed-3);
			// The PTZ bar uses the same top offset as the tool bar, so the PTZ handlers swap the
			// two by visibility.
			configLayout(ptzLayout,videoHeight,0,mainLayout);
			ptzLayout.setBackgroundColor(Color.BLACK);
			ptzLayout.setVisibility(View.INVISIBLE);

			setContentView(rootLayout);

			//PLAYBACE
			PlayBackLayout = new RelativeLayout(this);

			keduLayout  = new LinearLayout(this);
			diskInfoLayout  = new LinearLayout(this);
			playSeekBarLayout = new LinearLayout(this);
			timeLayout = new LinearLayout(this);
			playToolLayout = new LinearLayout(this);
			playTimeLayout = new LinearLayout(this);
			netPlayBackvideoView.setVisibility(View.INVISIBLE);
			keduImageView = new ImageView(this);
			diskInfoImageView = new ImageView(this);
			playTimeBar = new SeekBar(this);
			timeToday =new TimePicker(this);
			DateToday = new DatePicker(this);
			PlayButton  = new Button(this);
			playBackReturnButton = new Button(this);
			selectCam = new Spinner(this);
			playTimeTextView = new TextView(this);
			SeekListener tmpSeekListener2 = new SeekListener();
			tmpSeekListener2.parent = this;
			playTimeBar.setOnSeekBarChangeListener(tmpSeekListener2);
			// One step per minute of the day, 0..1440. The time picker listener and setTime
			// convert between minutes and hour/minute.
			playTimeBar.setMax(1440);

			keduImageView.setImageResource(R.drawable.live_playback_bg);
			diskInfoImageView.setBackgroundResource(R.drawable.playinfoimageview);
			ylocation = 0;
			int		keduH = 5;
			int		playSeekbarh = 40;
			if(h > 470)
				playSeekbarh = 60;

			int		keduW = w-keduH*2;
			keduImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			diskInfoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			createImageView(keduImageView,	keduH, keduW, playSeekbarh, keduLayout);
			createImageView(diskInfoImageView,	keduH, keduW, playSeekbarh*3/5, diskInfoLayout);
			createSeekBar(playTimeBar,	keduH, keduW, playSeekbarh, playSeekBarLayout);
			diskInfoImageView.setBackgroundColor(Color.rgb(0x99, 0x99, 0x99));

			// Date and time pickers sit side by side, each half the screen wide and 2/5 of the
			// screen high.
			int playerY = h*2/5;
			createDatePicker(DateToday,	0, w/2,playerY, timeLayout);
			createTimePicker(timeToday,	0, w/2,playerY, timeLayout);
			timeLayout.setOrientation(LinearLayout.HORIZONTAL);
			createSpinner(selectCam,	keduH, linebuttonw+190, linebuttonh+20, playToolLayout);
			createButton(PlayButton,	1, playSeekbarh*2, linebuttonh+30, R.drawable.live_bottom_play_button,playToolLayout);
			createButton(playBackReturnButton,	1, playSeekbarh*2, linebuttonh+30, R.drawable.live_bottom_return_button,playToolLayout);
			ylocation = playSeekbarh*3+	playSeekbarh+playSeekbarh*3+linebuttonh; 
			// PlayBackLayout fills mainLayout and is added after the tiles, tool bar and PTZ bar,
			// so it covers them while visible.
			configRelativeLayout2(PlayBackLayout,	0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,mainLayout);

			PlayBackLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_bottom_tool_bg));
			playToolLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_bottom_tool_bg));

			configLayout(playTimeLayout,		0, 0, PlayBackLayout);
			int	timeLayoutY = 46;

			// The panel stacks downward from a 46-pixel time line. With s = playSeekbarh = 60 and
			// linebuttonh = 80 the tops are 46, 106, 142 and 202, and the pickers start at 202 +
			// 80 + 30 = 312.
			configLayout(keduLayout,	timeLayoutY, 0, PlayBackLayout);
			configLayout(diskInfoLayout,	timeLayoutY+playSeekbarh, 0, PlayBackLayout);
			configLayout(playSeekBarLayout,	timeLayoutY+playSeekbarh+playSeekbarh*3/5, 0, PlayBackLayout);
			configLayout(playToolLayout,	playSeekbarh*2+playSeekbarh*3/5+timeLayoutY, 0, PlayBackLayout);
			configLayout(timeLayout,		playSeekbarh*2+playSeekbarh*3/5+linebuttonh+30+timeLayoutY, 0, PlayBackLayout);

			createTextView(playTimeTextView,	0, LayoutParams.MATCH_PARENT, timeLayoutY, 0,	playTimeLayout);
			playTimeTextView.setTextSize(14);
			playTimeTextView.setTextColor(Color.rgb(0x00, 0xcc, 0x66));
			playTimeLayout.setBackgroundColor(Color.TRANSPARENT);
			playTimeTextView.setGravity(Gravity.CENTER);

			playTimeLayout.setBackgroundColor(Color.BLACK);
			
			playingLayout = new LinearLayout(this); 
			playingTextView = new TextView(this); 
			playingTextView.setTextColor(Color.BLACK);
			createTextView(playingTextView,	0, LayoutParams.MATCH_PARENT, timeLayoutY, 0,	playingLayout);
			// The playing tip lies over the top of mainLayout; the playback handlers show and hide
			// it.
			configLayout(playingLayout,0, 0,	mainLayout);
			playingTextView.setGravity(Gravity.RIGHT);
			playingTextView.setTextSize(14);
			playingLayout.setBackgroundColor(Color.TRANSPARENT);
			playingTextView.setText(R.string.live_netplayingtip_string);

			playingLayout.setVisibility(View.INVISIBLE);


			
			
			// run() executes on this thread until onDestroy interrupts it.
			workerThread = new Thread(this);
			workerThread.start();
			
			//PLAYBACACK	
			PlayBackLayout.setVisibility(View.INVISIBLE);
			historyListView.setCacheColorHint(Color.BLACK);
			adapterSelectCam = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			selectCam.setAdapter(adapterSelectCam);
			// Ignored outside playback mode. Choosing position p selects camera p + 1 and reloads
			// that camera's recording information for the chosen date.
			selectCam.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					if(isNetPlayBack)
					{
						String string = parent.getItemAtPosition(position).toString();
						Toast.makeText(
								getApplicationContext(),
								string, 2000).show();
						currentPlayCam = position+1;
						getDiskTimeInfo();
					}
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			calendar = Calendar.getInstance();
			// Starts the picker at today's date. A later change reloads the recording information,
			// but only while in playback mode.
			DateToday.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener(){
				public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					Log.d("OnDateChangedListener","["+year+"-"+(monthOfYear+1)+"-"+dayOfMonth+"]["+view.getYear()+"-"+(view.getMonth()+1)+"-"+view.getDayOfMonth()+"]");
					if(isNetPlayBack)
						getDiskTimeInfo();
				}
			});
			// Keeps the seek bar on the picked time, for example 14:30 moves it to 870.
			timeToday.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
				public void onTimeChanged(TimePicker view, int hourOfDay,int min) {
					Log.d("OnTimeChangedListener","["+hourOfDay+":"+min+"]["+view.getCurrentHour()+":"+view.getCurrentMinute()+"]");
					int hour = view.getCurrentHour();
					int mm = view.getCurrentMinute();
					playTimeBar.setProgress(hour*60+mm);
				}
			});
			
			// Playback needs status 0 and netLib.isSuperUser() returning 1. setViewCam(0) clears
			// the live camera mask before getDiskTimeInfo shows the panel.
			playbackButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(status != 0)
					{
						DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					}
					else
					{
						int ret = netLib.isSuperUser();
						if(ret == 1)
						{
							// Keeps currentPlayCam within maxCam before it is used as a spinner
							// position.
							if(currentPlayCam>maxCam)
								currentPlayCam = 1;
							netLib.setViewCam(0);
							isNetPlayBack = true;
							selectCam.setSelection(currentPlayCam-1);
							getDiskTimeInfo();
							playingTextView.setVisibility(View.INVISIBLE);
						}
						else
						{
							String tmpSting = getApplicationContext().getString(R.string.live_superuserpermission_string);
							DisplayToast(tmpSting);
						}
					}
				}
			});
			// Opens a fixed web address in a viewer with ACTION_VIEW. An out-of-memory error
			// triggers System.gc(), and any other exception is ignored.
			logoButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try {   
							Uri uri=Uri.parse("http://www.vendor.example"); 
							if (uri!=null) {
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								if (it != null)
									startActivity(it);
							}
						}
						catch (java.lang.OutOfMemoryError ex) {
							ex.printStackTrace();
							System.gc();
						}
						catch (Exception e) {
						}
				}
			});
			// Flips isTCP and the button label. Nothing is sent now; the value is read at the next
			// login.
			hdButton2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String stringoff = getApplicationContext().getString(R.string.hdoff_string);
					String stringon = getApplicationContext().getString(R.string.hdon_string);
					if(isTCP)
					{
						isTCP = false;
						hdButton2.setText(stringoff);
					}
					else
					{
						isTCP = true;
						hdButton2.setText(stringon);
					}
				}
			});

			// Flips isHD, its icon, and sends 1 or 0 through setViewCam2. The four, nine and
			// sixteen buttons and doubleEvent reset it to 0.
			toolHDButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int sethd = 0;
					if(isHD)
					{
						isHD = false;
						sethd = 0;

						toolHDButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_hdnoselection_button));
					}
					else
					{
						isHD = true;
						sethd = 1;
						toolHDButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_hdselection_button));
					}
					netLib.setViewCam2(sethd);
				}
			});
			PlayButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					PlayBackLayout.setVisibility(View.INVISIBLE);
					int hour = timeToday.getCurrentHour();
					int min = timeToday.getCurrentMinute();
					// The picker time is sent as seconds since midnight: 14:30 gives (14 * 60 +
					// 30) * 60 = 52200. Result 1, 2 or 3 selects a message, and any other value
					// shows an empty toast.
					int ret = netLib.playback(((hour*60+min)*60),currentPlayCam);
					String tmpSting = "";
					if(ret == 1)
						tmpSting = getApplicationContext().getString(R.string.live_netplaybacksuc_string);
					else if(ret == 2)
						tmpSting = getApplicationContext().getString(R.string.live_deviceplaying_string);
					else if(ret == 3)
						tmpSting = getApplicationContext().getString(R.string.live_netplaybackfail_string);
					DisplayToast(tmpSting);
					showplaybackview();
					playingTextView.setVisibility(View.VISIBLE);
				}
			});
			stopButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Only in playback mode does it stop the stream, reopen the panel and clear
					// the tiles; the tip is hidden in both cases.
					if(isNetPlayBack)
					{
						netLib.stopNetPlayBack();
						PlayBackLayout.setVisibility(View.VISIBLE);
						clearCam();
					}
					playingTextView.setVisibility(View.INVISIBLE);
				}
			});

			historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// In edit mode, position indexes all six arrays and listItem directly, and the
					// change is written to defaultinfo.cfg at once. Exceptions, such as an index
					// past the end, are swallowed.
					if(currentEdit)
					{
						try
						{

							String tmpPort = strPortArray.get(position);
							String tmpIP = strIPArray.get(position);
							String tmpSting = getApplicationContext().getString(R.string.history_delete_string);
							DisplayToast(tmpSting+tmpIP+":"+tmpPort);
							strIPArray.remove(position);
							strSearchIPArray.remove(position);
							strPortArray.remove(position);
							strUserNameArray.remove(position);
							strPasswordArray.remove(position);
							strNameArray.remove(position);
							listItem.remove(position);
							listItemAdapter.notifyDataSetChanged();
							save2();
						}
						catch (Exception e) {
						}
					}
					else
					{

						// UpdataAdapter skips entries with an empty ip, port or name, so the row is
						// mapped to its list index through getPosition.
						int k = getPosition(position);
						String tmpIP = strIPArray.get(k);
						String tmpUsername = strUserNameArray.get(k);
						String tmpName = strNameArray.get(k);
						String tmpPassword = strPasswordArray.get(k);
						String tmpPort = strPortArray.get(k);

						ipEditText.setText(tmpIP);
						portEditText.setText(tmpPort);
						nameEditText.setText(tmpUsername);
						passwordEditText.setText(tmpPassword);
						// The entry's name is saved back as name2 at the next login.
						deviceNameEditText.setText(tmpName);
						DisplayToast(tmpName);
						loginLayout.setVisibility(View.VISIBLE);
						historyLayout.setVisibility(View.INVISIBLE);
					}
				}});
			
			// Device search only starts once dialog3 is confirmed.
			historyToolEditButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog3();
				}
			});
			historyToolBackButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					loginLayout.setVisibility(View.VISIBLE);
					historyLayout.setVisibility(View.INVISIBLE);
				}
			});
			

			historyButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The adapter is rebuilt here so entries added by login or search since the
					// last visit appear.
					loginLayout.setVisibility(View.INVISIBLE);
					historyLayout.setVisibility(View.VISIBLE);
					UpdataAdapter();
				}
			});
			capureButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Marks the selected tile, or the playback view in playback mode, with isSave
					// and asks for a redraw. With no selection (currentSelectCam -1) nothing
					// happens in live mode.
					if(!isNetPlayBack)
					{
						if(currentSelectCam >= 0)
						{
							videoViews[currentSelectCam%maxShowCam].isSave = true;
							videoViews[currentSelectCam%maxShowCam].postInvalidate();
						}
					}
					else
					{
						netPlayBackvideoView.isSave = true;
						netPlayBackvideoView.postInvalidate();
					}
				}
			});
			ptzButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Requires status 0 and live mode. It flips isPtz, sets isptz to 1 or 0 on all
					// 32 tiles, and swaps the PTZ bar with the tool bar.
					if(status != 0)
					{
						DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					}
					else
					{
						if(!isNetPlayBack)
						{
							if(isPtz)
							{
								isPtz = false;
								for(int i=0;i<maxShowCam;i++)
									videoViews[i].isptz =0;
								ptzLayout.setVisibility(View.INVISIBLE);
								toolBarLayout.setVisibility(View.VISIBLE);
							}
							else
							{
								isPtz = true;
								for(int i=0;i<maxShowCam;i++)
									videoViews[i].isptz =1;
								ptzLayout.setVisibility(View.VISIBLE);
								toolBarLayout.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
							DisplayToast(getApplicationContext().getString(R.string.live_netplaying_string));
						}
					}
				}
			});
			ptzBackButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Same toggle as the PTZ button, but without the status and playback checks.
					if(isPtz)
					{
						isPtz = false;
						for(int i=0;i<maxShowCam;i++)
							videoViews[i].isptz =0;
						ptzLayout.setVisibility(View.INVISIBLE);
						toolBarLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						isPtz = true;
						for(int i=0;i<maxShowCam;i++)
							videoViews[i].isptz =1;
						ptzLayout.setVisibility(View.VISIBLE);
						toolBarLayout.setVisibility(View.INVISIBLE);
					}
				}
			});

			// All five fields must be non-empty. The order then is: show the grid, save the form,
			// clear tiles, reset to 16 cameras on page 1 of a 4x4 grid, lay out and refill the
			// camera spinner, refresh search addresses, connect, and finally record the device in
			// the history file.
			loginButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					defaultIP = ipEditText.getText().toString();
					defaultUsername = nameEditText.getText().toString();
					defaultPassword = passwordEditText.getText().toString();
					defaultPort = portEditText.getText().toString();
					defaultDeviceName = deviceNameEditText.getText().toString();
					if(defaultIP != null && defaultUsername != null && defaultPassword != null && defaultPort != null && defaultDeviceName != null)
					{
						if(defaultIP.equals("") || defaultUsername.equals("") || defaultPassword.equals("") || defaultPort.equals("") || defaultDeviceName.equals(""))
						{
							DisplayToast(getApplicationContext().getString(R.string.login_messageerror_string));
						}
						else
						{
							mainLayout.setVisibility(View.VISIBLE);
							loginLayout.setVisibility(View.INVISIBLE);
							try
							{

								System.out.printf("connectDevice %s %s",defaultIP,defaultUsername);
								// The mask sent here is replaced when setPageNum(1,4) sends 65535
								// a few steps later.
								netLib.setViewCam(15);
								currentCam = getCam(currentPage,currentPageNumber);
								save();
								Log.d("set connectDevice",defaultIP);
								Log.d("set connectDevice",defaultUsername);
								clearCam();
								maxCam = 16;
								setPageNum(1,4);
								setShowCams2(w,videoHeight);
								reflashSelectCams(maxCam);
								int hd = isTCP ? 1 : 0;
								// Only the port sent to connectDevice is upper-cased; defaultPort
								// and the history keep what was typed. With ip A and port p the
								// target is "A:P".
								String tmpPort = defaultPort.toUpperCase();
								getSearchInfo2();
								if(isInTable(defaultIP,defaultPort))
								{
									int k = findInTable(defaultIP,defaultPort);
									// isInTable has just matched, so k is a valid index and the
									// searched address can be read safely.
									String ip = strSearchIPArray.get(k);
									if(ip.equals(""))
									{
										netLib.connectDevice(defaultIP+":"+tmpPort, defaultUsername,defaultPassword,currentCam,hd);
									}
									else
									{
										netLib.connectDevice(ip, defaultUsername,defaultPassword,currentCam,hd);
									}
								}
								else
								{
									netLib.connectDevice(defaultIP+":"+tmpPort, defaultUsername,defaultPassword,currentCam,hd);
								}
								showmultiview();

							} 
							finally
							{
								// Runs even if connecting throws. The history always gains or
								// updates this ip:port, and defaultDeviceName is stored as its
								// name.
								if(!isInTable(defaultIP,defaultPort))
								{
									AddData(defaultIP,defaultPort,defaultUsername,defaultPassword,defaultDeviceName);
									save2();
								}
								else
								{
									modifyData(defaultIP,defaultPort,defaultUsername,defaultPassword,defaultDeviceName);
									save2();
								}
							}
							// Reached only when the try block finished without throwing; after a
							// thrown exception the finally block runs and the exception
							// propagates, so run() keeps dropping live frames.
							isPlaying = true;

						}
					}
					else
					{
						DisplayToast(getApplicationContext().getString(R.string.login_messageerror_string));
					}
				}
			});

			playBackReturnButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Leaves playback mode, stops the stream and sends the saved live mask
					// currentCam back to netLib.
					if(isNetPlayBack)
					{
						playingLayout.setVisibility(View.INVISIBLE);
						netPlayBackvideoView.setVisibility(View.INVISIBLE);
						PlayBackLayout.setVisibility(View.INVISIBLE);
						isNetPlayBack = false;
						netLib.stopNetPlayBack();
						netLib.setViewCam(currentCam);
						clearCam();
					}
				}
			});

		
			returnButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// In playback this returns to the live grid and rebuilds the single or multi
					// tool bar from currentPageNumber. Otherwise it goes back to login, clears the
					// camera mask and stops drawing frames.
					if(isNetPlayBack)
					{
						playingLayout.setVisibility(View.INVISIBLE);
						netPlayBackvideoView.setVisibility(View.INVISIBLE);
						isNetPlayBack = false;
						netLib.stopNetPlayBack();
						netLib.setViewCam(currentCam);
						clearCam();
						
						if(currentPageNumber == 1)
								showsingleview();
						else
							showmultiview();
						loginLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.loginbg));
					}
					else
					{
						returnToLogin();
						netLib.setViewCam(0);
						isPlaying = false;
					}

				}
			});

			oneButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Stretches the current page over the whole screen height; the page and the
					// mask stay unchanged.
					setShowCams2(w,h);
					fullScreen = true;
					toolBarLayout.setVisibility(View.INVISIBLE);
				}
			});
			// Each press steps through 2x2 pages. From a 4x4 grid the size change resets to page
			// 1, mask 15; the next press gives page 2, bits 4..7 = 240; after page 4 it wraps to 1
			// for 16 cameras.
			fourButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(status != 0)
					{
						DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					}
					else
					{
						if(!isNetPlayBack)
						{
							fullScreen = false;
							showmultiview();
							setPageNum(2);
							setShowCams2(w,videoHeight);
							if(isHD)
							{
								isHD = false;
								toolHDButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_hdnoselection_button));
							}
							netLib.setViewCam2(0);
						}
						else
							DisplayToast(getApplicationContext().getString(R.string.live_netplaying_string));
					}
				}
			});
			// Same paging with 3x3 grids. For 16 cameras the page count is (16 + 8) / 9 = 2, and
			// page 2 uses bits 9..17.
			nineButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(status != 0)
					{
						DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					}
					else
					{
						if(!isNetPlayBack)
						{
							fullScreen = false;
							
							showmultiview();
							setPageNum(3);
							setShowCams2(w,videoHeight);
							if(isHD)
							{
								isHD = false;
								toolHDButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_hdnoselection_button));
							}
							netLib.setViewCam2(0);
						}
						else
							DisplayToast(getApplicationContext().getString(R.string.live_netplaying_string));
					}
				}
			});



			// In playback, the previous and next buttons switch the recorded camera down or up by
			// one.
			toolPreButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					playbackScroll(1);
				}
			});

			toolNextButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					playbackScroll(0);
				}
			});

			// Same paging with 4x4 grids. For 16 cameras there is one page, so repeated presses
			// stay on mask 65535.
			sixteenButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(status != 0)
					{
						DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					}
					else
					{
						if(!isNetPlayBack)
						{
							fullScreen = false;
							showmultiview();
							setPageNum(4);
							setShowCams2(w,videoHeight);
							if(isHD)
							{
								isHD = false;
								toolHDButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_hdnoselection_button));
							}
							netLib.setViewCam2(0);
						}
						else
							DisplayToast(getApplicationContext().getString(R.string.live_netplaying_string));
					}
				}
			});
		}
	}


	/**
	 * Calls flash with width 0, height 0 and a null bitmap on every tile, whether it is visible or
	 * not.
	 */
	public void clearCam()
	{
		for(int i=0;i<maxShowCam;i++)
		{
				videoViews[i].flash(0,0,null);
		}
	}


	/**
	 * Lays tile i at row i / n and column i % n without wrapping, so tiles with i >= n*n get rows
	 * past the bottom of the container. It adds views, so it runs only once, from onCreate.
	 */
	public void setShowCams(int w,int videoHeight)
	{
		currentw = w;
		currenth = videoHeight;

		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w,videoHeight);
		moreVideosLayout.setLayoutParams(lp);
		int n = currentPageNumber;
		for(int i=0;i<maxShowCam;i++)
		{
			configVedio(videoViews[i],
					videoHeight/n*((i)/n),w/n*(i%n), //上边距,左边距
					w/n,videoHeight/n,moreVideosLayout);
			videoViews[i].setCurrentPageNumber(currentPageNumber);
		}
		
		// Added last, the full-size playback view is drawn over all the tiles.
		configVedio(netPlayBackvideoView,0,0, //上边距,左边距
				w,videoHeight,moreVideosLayout);
	}



	public void setPageNum(int num) {
		// The page count is the camera count divided by n*n, rounded up. With 16 cameras: 1 page
		// at n = 4, 2 at n = 3, 4 at n = 2.
		int maxpage = (maxCam%100+(num*num-1))/(num*num);
		// Moves to the next page, wraps to 1 past the last page, and restarts at 1 whenever the
		// grid size changes; the new mask is then sent to netLib.
		currentPage++;
		if(maxpage<currentPage)
			currentPage = 1;
		if(currentPageNumber!=num)
			currentPage = 1;
		currentPageNumber = num;
		if(currentPageNumber!=1)
			sigleScreen = false;
		currentCam = getCam(currentPage,currentPageNumber);
		netLib.setViewCam(currentCam);
	}

	/**
	 * Mirror of setPageNum(int): it steps back and wraps from page 1 to the last page. For 16
	 * cameras at n = 2, page 1 goes to 4. It does not touch sigleScreen.
	 */
	public void setPrePageNum(int num) {
		int maxpage = (maxCam%100+(num*num-1))/(num*num);
		currentPage--;
		if(currentPage<1)
			currentPage = maxpage;
		if(currentPageNumber!=num)
			currentPage = 1;
		currentPageNumber = num;
		currentCam = getCam(currentPage,currentPageNumber);
		netLib.setViewCam(currentCam);
	}

	/**
	 * Sets the page and size directly without range checks. doubleEvent uses it with size 1, where
	 * the page is the camera number.
	 */
	public void setPageNum(int page,int num) {
		currentPage = page;
		currentPageNumber = num;
		currentCam = getCam(currentPage,currentPageNumber);
		netLib.setViewCam(currentCam);
	}


	// bit mask of the cameras shown on the given page of num*num views
	public int getCam(int page,int num) {
		int k = 0;
		// Sets bits num*num*(page-1) through page*num*num - 1. Page 2 at num = 3 sets bits 9..17,
		// which is 261632. Java uses only the low five bits of an int shift count, so an index of
		// 32 or more lands on bit i - 32.
		for(int i=num*num*(page-1);i<page*num*num;i++)
			k = k | (1<<i);
		return k;
	}


	/**
	 * Repositions the existing tiles instead of adding them. i % (n*n) maps every page onto the
	 * same n-by-n grid, and visibility follows currentCam. For n = 2 and i = 5: 5 % 4 = 1, so row
	 * 0, column 1, with top 0 and left w / 2.
	 */
	public void setShowCams2(int w,int videoHeight)
	{
		currentw = w;
		currenth = videoHeight;

		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w,videoHeight);
		moreVideosLayout.setLayoutParams(lp);
		int n = currentPageNumber;
		for(int i=0;i<maxShowCam;i++)
		{
 			if((currentCam&(1<<i)) == 0)
			{
				videoViews[i].setVisibility(View.INVISIBLE);
			}
			else
			{
				videoViews[i].setVisibility(View.VISIBLE);
			}
			// mutiple is reset to 0 on every tile and on the playback view at each relayout.
			videoViews[i].mutiple = 0;
			configVedio2(videoViews[i],
					videoHeight/n*((i%(n*n))/n),w/n*(i%n), //上边距,左边距
					w/n,videoHeight/n,moreVideosLayout);
			videoViews[i].setCurrentPageNumber(currentPageNumber);
		}

		netPlayBackvideoView.mutiple = 0;
		configVedio2(netPlayBackvideoView,0,0, //上边距,左边距
				w,videoHeight,moreVideosLayout);
	}
	
	/**
	 * Same placement and visibility as setShowCams2, but it leaves mutiple alone and does not
	 * touch the playback view.
	 */
	public void setShowCams3(int w,int videoHeight)
	{
		currentw = w;
		currenth = videoHeight;

		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w,videoHeight);
		moreVideosLayout.setLayoutParams(lp);
		int n = currentPageNumber;
		for(int i=0;i<maxShowCam;i++)
		{
 			if((currentCam&(1<<i)) == 0)
			{
				videoViews[i].setVisibility(View.INVISIBLE);
			}
			else
			{
				videoViews[i].setVisibility(View.VISIBLE);
			}
			configVedio2(videoViews[i],
					videoHeight/n*((i%(n*n))/n),w/n*(i%n), //上边距,左边距
					w/n,videoHeight/n,moreVideosLayout);
			videoViews[i].setCurrentPageNumber(currentPageNumber);
		}
	}
	
	/**
	 * Each create helper adds a view of a fixed size with a left margin to a LinearLayout. The
	 * parent's orientation decides whether siblings line up to the right or below.
	 */
	public void createTextView(TextView textView, int leftMargin, int w,int h, int resID, LinearLayout parentView)
	{
		
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h );  
        param.leftMargin = leftMargin;
        parentView.addView(textView,param);  
	}
	
	public void createListView(ListView listView, int leftMargin, int w,int h, int resID, LinearLayout parentView)
	{
		
        // The list always fills the parent's width; only its height is set here.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,h );  
        param.leftMargin = leftMargin;
        parentView.addView(listView,param);  
	}
	public void createEditView(EditText editText, int leftMargin, int w,int h, int resID, LinearLayout parentView)
	{
		
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h );  
        param.leftMargin = leftMargin;
        parentView.addView(editText,param);  
	}

	public void createToggleButton(ToggleButton button, int leftMargin, int w,int h, int resID, LinearLayout parentView)
	{
		  if(resID != 0)
	        	button.setBackgroundDrawable(getResources().getDrawable(resID)); 
	        
        // The button takes the parent's full height; h sets nothing here.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,LayoutParams.MATCH_PARENT );  
        param.leftMargin = leftMargin;
        parentView.addView(button,param);  
	}
	public void createButton(Button button, int leftMargin, int w,int h, int resID, LinearLayout parentView)
	{
        if(resID != 0)
        	button.setBackgroundDrawable(getResources().getDrawable(resID));  
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h );  
        param.leftMargin = leftMargin;
        parentView.addView(button,param);  
	}
	/**
	 * RelativeLayout variant: the button is positioned by its top margin.
	 */
	public void createButton3(Button button, int topMargin, int w,int h, int resID, RelativeLayout parentView)
	{
        if(resID != 0)
        	button.setBackgroundDrawable(getResources().getDrawable(resID));  
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,h );  
        param.topMargin = topMargin;
        parentView.addView(button,param);  
	}
	
		
		
	public void createButton2(ToggleButton button, int leftMargin, int w,int h, int resID, LinearLayout parentView)
	{
        if(resID != 0)
        	button.setBackgroundDrawable(getResources().getDrawable(resID));  
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h);  
        param.leftMargin = leftMargin;
        parentView.addView(button,param);  
	}
	
	public void createSpinner(Spinner view, int leftMargin, int w,int h,  LinearLayout parentView)
	{
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h);  
        param.leftMargin = leftMargin;
        parentView.addView(view,param);  
	}
	public void createImageView(ImageView view, int leftMargin, int w,int h,  LinearLayout parentView)
	{
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h);  
        param.leftMargin = leftMargin;
        parentView.addView(view,param);  
	}
	
	public void createSeekBar(SeekBar view, int leftMargin, int w,int h,  LinearLayout parentView)
	{
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h);  
        param.leftMargin = leftMargin;
        parentView.addView(view,param);  
	}
	public void createDatePicker(DatePicker view, int leftMargin, int w,int h,  LinearLayout parentView)
	{
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h);  
        param.leftMargin = leftMargin;
        param.topMargin = 0;
        parentView.addView(view,param);  
	}
	public void createTimePicker(TimePicker view, int leftMargin, int w,int h,  LinearLayout parentView)
	{
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h);  
        param.leftMargin = leftMargin;
        param.topMargin = 0;
        parentView.addView(view,param);  
	}
	
	/**
	 * Full-width, content-high child of a RelativeLayout, placed by its top margin. This is how
	 * each row of a screen is set at a fixed vertical offset.
	 */
	public void configLayout(LinearLayout layout, int topMargin, int resID, RelativeLayout parentView)
	{
		  RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
	        param.topMargin = topMargin;
	        parentView.addView(layout,param);
	}
	
	/**
	 * Adds the view to the parent with its size and position; it cannot be used for a view that
	 * already has a parent.
	 */
	public void configVedio(GameView view, int topMargin, int leftMargin, int w,int h,  RelativeLayout parentView)
	{
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,h);  
        param.topMargin = topMargin;
        param.leftMargin = leftMargin;
        parentView.addView(view,param);
	}
	
	/**
	 * Replaces only the layout params of a view that is already attached, which resizes and moves
	 * it in its current parent.
	 */
	public void configVedio2(GameView view, int topMargin, int leftMargin, int w,int h,  RelativeLayout parentView)
	{
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,h);  
        param.topMargin = topMargin;
        param.leftMargin = leftMargin;
        view.setLayoutParams(param);
	}
	
	public void configLinearLayout(LinearLayout layout,int topMargin,int resID,LinearLayout parentView)
	{
		  LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
	        param.topMargin = topMargin;
	        parentView.addView(layout,param);
	}
	
	/**
	 * Full-size child, used for the screens stacked inside rootLayout.
	 */
	public void configRelativeLayout(RelativeLayout layout, RelativeLayout parentView)
	{
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);  
        parentView.addView(layout,param);
		
	}
	public void configRelativeLayout2(RelativeLayout layout,int topMargin,int leftMargin,int w,int h, RelativeLayout parentView)
	{
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,h);  
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
        parentView.addView(layout,param);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_mobile_cam, menu);
		return true;
	}

	/**
	 * Last connection status read from netLib.getConnectStatus by the worker thread. The UI treats
	 * 0 as online: paging, PTZ, playback and double events are refused with an offline toast for
	 * any other value.
	 */
	int	status = 0;
	/**
	 * Runs run(); interrupted at onDestroy, which ends the loop.
	 */
	Thread workerThread;

	/**
	 * Interrupting the worker ends its loop; onCreate starts that thread only in landscape.
	 */
	@Override
	protected void onDestroy() {
		workerThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Runs until interrupted. While netLib.getSize() is positive it takes one frame per pass, for
	 * the playback view or for a live tile; otherwise it checks the connection status and sleeps
	 * 30 ms. Any sleep that is interrupted ends up in the catch below.
	 */
	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				int	size=netLib.getSize();
				if(size > 0)
				{
					if(isNetPlayBack)
					{
						// Reset on every playback frame, so the first four live frames after
						// playback ends are discarded.
						clearbuf = 4;
						int length = netLib.getDevice(FrameInfo,frameBuffer);
						Log.d("Thread","isNetPlayBack  "+FrameInfo[0]+"  "+FrameInfo[1]+"  "+FrameInfo[2]+"  ");
						
						// Waits in 10 ms steps until the view stops reporting isFlashNow() == 1
						// before handing it a new bitmap.
						while(netPlayBackvideoView.isFlashNow()==1)
							Thread.sleep(10);
						try{
						
							// decodeByteArray returns null for bytes it cannot decode, and such a
							// frame is simply skipped.
							Bitmap tmpBitmap = BitmapFactory.decodeByteArray(frameBuffer, 0, length);
							if(tmpBitmap != null)
								netPlayBackvideoView.flash(tmpBitmap.getWidth(),tmpBitmap.getHeight(), tmpBitmap);
							
						}
						catch (java.lang.OutOfMemoryError ex) {
							ex.printStackTrace();
							System.gc();
						}
						catch (Exception e) {
						Log.d("Thread","isNetPlayBack  "+FrameInfo[0]+"  "+FrameInfo[1]+"  "+FrameInfo[2]+"  ");
						
						}
					}
					else
					{
						int length = netLib.getDevice(FrameInfo,frameBuffer);
						// Dropped frames are still read with getDevice, so the queue drains.
						// continue jumps straight to the loop test without sleeping.
						if(clearbuf > 0)
						{
							clearbuf--;
							continue;
						}
						if(length > 0)
						{
							// FrameInfo[2] is both the videoViews index and the bit checked in
							// currentCam. A decoded frame for a camera outside the mask is left
							// undrawn.
							if(FrameInfo[1] > 0 && FrameInfo[2] >= 0)
							{
								if(isPlaying)
								{
									try{
										Bitmap tmpBitmap = BitmapFactory.decodeByteArray(frameBuffer, 0, length);
										// Each live frame sets the playback view's rgbBitmap to
										// null.
										netPlayBackvideoView.rgbBitmap = null;
										
										int i = FrameInfo[2];
										if((currentCam&(1<<i)) != 0)
										{
											while(videoViews[i].isFlashNow()==1)
												Thread.sleep(10);
											
											if(tmpBitmap != null)
												videoViews[i].flash(tmpBitmap.getWidth(),tmpBitmap.getHeight(), tmpBitmap);
										}
									}
									catch (java.lang.OutOfMemoryError ex) {
										ex.printStackTrace();
										System.gc();
									}
									catch (Exception e) {
										Log.d("Thread","isNetPlayBack  "+FrameInfo[0]+"  "+FrameInfo[1]+"  "+FrameInfo[2]+"  ");
									}
								}
							}
						}
					}
				}
				else
				{
					// Polled only while no frames are waiting. A message goes out only when the
					// value changes, and status is updated after posting, so each change is
					// reported once.
					int	tmpStatus = netLib.getConnectStatus();
					if(tmpStatus != status)
					{
						Message msg = msgHandler.obtainMessage();
						msg.arg1 = tmpStatus;
						msgHandler.sendMessage(msg);
						Log.d("Thread run","sendMessage");
						status = tmpStatus;
					}
					Thread.sleep(30);
				}
			} catch (InterruptedException e) {
				// Sets the interrupt flag again after the exception cleared it, so the while test
				// sees it and the loop ends.
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the UI thread. That is why run() and saveBitmapResult post here instead of touching views.
	 */
	private final Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			int	tmpInt = msg.arg1;
			String tmpSting = getApplicationContext().getString(R.string.live_connect_error_string);
			// Codes 1 to 7 and 10 pick a status message, and 4 also returns to login. Code 0
			// reloads the camera count. Codes 8 and 9 come from saveBitmap3 and show a long toast.
			// Any other code keeps the connect-error text.
			if(tmpInt == 1)
				tmpSting = getApplicationContext().getString(R.string.live_connect_connecting_string);
			else if(tmpInt == 2)
				tmpSting = getApplicationContext().getString(R.string.live_connect_nomoreusers_string);
			else if(tmpInt == 3)
				tmpSting = getApplicationContext().getString(R.string.live_connect_superonline_string);
			else if(tmpInt == 4)
			{
				returnToLogin();
				tmpSting = getApplicationContext().getString(R.string.live_connect_namepasswordbad_string);
			}
			else if(tmpInt == 5)
				tmpSting = getApplicationContext().getString(R.string.live_connect_connectfail_string);
			else if(tmpInt == 6)
				tmpSting = getApplicationContext().getString(R.string.live_connect_servererror_string);
			else if(tmpInt == 7)
				tmpSting = getApplicationContext().getString(R.string.live_connect_connectfail_string);
			else if(tmpInt ==0)
			{
				// Keeps only the last two decimal digits of the count, so 116 becomes 16, before
				// the spinner is refilled.
				maxCam = netLib.getMaxNum() % 100;
				reflashSelectCams(maxCam);
				tmpSting = getApplicationContext().getString(R.string.live_connect_playing_string);
			}
			else if(tmpInt == 10)
				tmpSting = getApplicationContext().getString(R.string.live_connect_devicenotonline_string);
			else if(tmpInt == 8)
			{
				tmpSting = getApplicationContext().getString(R.string.live_connect_savepicsuc_string);
				Toast.makeText(
						getApplicationContext(),
						tmpSting, Toast.LENGTH_LONG)
						.show();
				return;
			}
			else if(tmpInt == 9)
			{
				tmpSting = getApplicationContext().getString(R.string.live_connect_savepicfail_string);
				Toast.makeText(
						getApplicationContext(),
						tmpSting, Toast.LENGTH_LONG)
						.show();
				return;
			}
			
			// Every other status ends with one short toast.
			Toast.makeText(
					getApplicationContext(),
					tmpSting, Toast.LENGTH_SHORT)
					.show();
		}	
	};


   public void DisplayToast(String str) {
	   Toast.makeText(this,str ,Toast.LENGTH_SHORT).show();
	 }

   /**
    * Shows str in the message bar above the tool bar, or hides the bar when show is false.
    * selectCam shows it on press and hides it on release.
    */
   public void DisplayToast2(String str,boolean show) {
	   msgTextView.setTextSize(13);
	   msgTextView.setGravity(Gravity.CENTER);
	   msgTextView.setText(str);
	   if(show)
		   msgBarLayout.setVisibility(View.VISIBLE);
	   else
		   msgBarLayout.setVisibility(View.INVISIBLE);
	 }
   
   public void DisplayToastLong(String str) {
	   Toast.makeText(this,str ,Toast.LENGTH_LONG).show();
	 }

   private LinearLayout middleLoginLayout;
   
   private LinearLayout deviceNameLayout;

   /**
    * Rebuilds the tool bar for one-camera mode with eight 80-pixel buttons, clearing it first
    * because a view can only be added to one parent. For w = 1280 and h = 720 the left offset is
    * (1280 - (640 + 42)) / 2 = 299.
    */
   public void showsingleview()
   {
		 int		linebuttonw = 50;
		 int		linebuttonh = 50;
		 int		linebuttonwidth = 0;
		 int		linebuttongap = 6;					
		 int		linecount = 8;	
		 
		 if(h <= 320)
		 {
			 linebuttongap = 0;
		 }
		 else if(h > 320)
		 {
			linebuttonh = 80;
		 }
		 
		 linebuttonw =  (w-linebuttongap*(linecount+1))/linecount;
		 
		 linecount = 9;
		 linebuttonwidth = 80;
		 linecount -= 1;
		 int		tmppgap = (w-(linebuttonwidth*linecount+linebuttongap*((linecount)-1)))/2;
		 
		 toolBarLayout.removeAllViews();

			createButton(fourButton,	tmppgap, linebuttonwidth, linebuttonh, R.drawable.live_top_four_button,toolBarLayout);
			createButton(nineButton,	linebuttongap, linebuttonwidth, linebuttonh, R.drawable.live_top_nine_button,toolBarLayout);
			createButton(sixteenButton,	linebuttongap, linebuttonwidth, linebuttonh, R.drawable.live_top_sixteen_button,toolBarLayout);
			createButton(capureButton,	linebuttongap, linebuttonwidth, linebuttonh, R.drawable.live_bottom_campure_button,toolBarLayout);
			createButton(ptzButton,	linebuttongap, linebuttonwidth, linebuttonh, R.drawable.live_bottom_ptz_button,toolBarLayout);
			createButton(playbackButton,	linebuttongap, linebuttonwidth, linebuttonh, R.drawable.live_bottom_netplayback_button,toolBarLayout);
			createButton(toolHDButton,	linebuttongap, linebuttonwidth, linebuttonh, R.drawable.live_hdnoselection_button,toolBarLayout);
			createButton(returnButton,	linebuttongap, linebuttonwidth, linebuttonh, R.drawable.live_bottom_return_button,toolBarLayout);
	}



   /**
    * Rebuilds the tool bar for grid mode with five 80-pixel buttons: one, four, nine, sixteen and
    * return. For w = 1280 and h = 720 the offset is (1280 - (400 + 24)) / 2 = 428.
    */
   public void showmultiview()
   {
		 int		linebuttonw = 50;
		 int		linebuttonh = 50;
		 int		linecount = 5;		
		 int		linegap = 6;					

		 if(h <= 320)
		 {
			 linegap = 0;
		 }
		 else if(h > 320)
		 {
			linebuttonh = 80;
		 }
		 linebuttonw =  (w-linegap*(linecount+1))/linecount;
		 
		 linecount = 6;
		 linebuttonw = 80;
		 linecount -= 1;
		 int		tmppgap = (w-(linebuttonw*linecount+linegap*((linecount)-1)))/2;

		 toolBarLayout.removeAllViews();
			createButton(oneButton,	tmppgap, linebuttonw, linebuttonh, R.drawable.live_top_one_button,toolBarLayout);
			createButton(fourButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_top_four_button,toolBarLayout);
			createButton(nineButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_top_nine_button,toolBarLayout);
			createButton(sixteenButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_top_sixteen_button,toolBarLayout);
			
			createButton(returnButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_bottom_return_button,toolBarLayout);
			
	}
   
   /**
    * Rebuilds the tool bar for playback with one, capture, previous, next, stop and return;
    * previous and next call playbackScroll.
    */
   public void showplaybackview()
   {
		 int		linebuttonw = 50;
		 int		linebuttonh = 50;
		 int		linecount = 5;		
		 int		linegap = 6;					
		 if(h <= 320)
		 {
			 linegap = 0;
		 }
		 else if(h > 320)
		 {
			linebuttonh = 80;
		 }
		 linebuttonw =  (w-linegap*(linecount+1))/linecount;
		 linecount = 6;
		 linebuttonw = 80;
		 linecount -= 1;
		 int		tmppgap = (w-(linebuttonw*linecount+linegap*((linecount)-1)))/2;
		 toolBarLayout.removeAllViews();
		 	createButton(oneButton,	tmppgap, linebuttonw, linebuttonh, R.drawable.live_top_one_button,toolBarLayout);
			createButton(capureButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_bottom_campure_button,toolBarLayout);
			createButton(toolPreButton,	linegap, linebuttonw, linebuttonh, R.drawable.pageup_button_info,toolBarLayout);
			createButton(toolNextButton,	linegap, linebuttonw, linebuttonh, R.drawable.pagedown_button_info,toolBarLayout);
			
			createButton(stopButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_bottom_stop_button,toolBarLayout);
			createButton(returnButton,	linegap, linebuttonw, linebuttonh, R.drawable.live_bottom_return_button,toolBarLayout);
	}

   /**
    * Reads the last login from default.cfg. If the file is missing or unreadable, the current
    * defaults stay. If any key is missing, getProperty returns null, toString throws, and all five
    * fields fall back to "". The device name is stored under defaultFrameRate.
    */
   void load()
	{
		Properties properties = new Properties();
		try (FileInputStream stream = openFileInput("default.cfg")) {
			properties.load(stream);
		}catch(FileNotFoundException e) {
			Log.d("load","FileNotFoundException");
			return;
		} catch (IOException e) {
			Log.d("load","IOException");
			return;
		}

		try {
			defaultIP = properties.getProperty("defaultIP")
					.toString();
			defaultUsername = properties.getProperty("defaultUsername")
					.toString();
			defaultPassword = properties.getProperty("defaultPassword").toString();
			defaultPort = properties.getProperty("defaultPort")
					.toString();		
			defaultDeviceName = properties.getProperty("defaultFrameRate").toString();		
		}
		catch(Exception e) {
			defaultIP= "";
			defaultUsername= "";
			defaultPassword= "";
			defaultPort= "";
			defaultDeviceName= "";
		}
	}
   
   /**
    * Each PTZ button gets its own PtzOnTouchListener pointing back at this activity, which makes
    * touch the trigger instead of click.
    */
   void configPtzButton(Button button,int leftMargin,int w,int h,int resID,LinearLayout parentView)
	{
		    PtzOnTouchListener listener = new PtzOnTouchListener();  
		    listener.parent = this;
		    button.setOnTouchListener(listener);
			if(resID != 0)
	        	button.setBackgroundDrawable(getResources().getDrawable(resID));  
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h );  
	        param.leftMargin = leftMargin;
	        parentView.addView(button,param);  
	}


   void configPtzSeekBar(SeekBar Bar,int leftMargin,int w,int h,LinearLayout parentView)
	{
         LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,h );  
	        param.leftMargin = leftMargin;
	        parentView.addView(Bar,param);  
	}

   /**
    * Copies the five login fields into the default fields and rewrites default.cfg with them,
    * device name under defaultFrameRate. Write errors are only logged.
    */
   void save()
	{
		Properties properties = new Properties();
		defaultIP = ipEditText.getText().toString();
		defaultUsername =nameEditText.getText().toString();
		defaultPassword= passwordEditText.getText().toString();
		defaultPort = portEditText.getText().toString();
		defaultDeviceName = deviceNameEditText.getText().toString();

		properties.put("defaultIP", defaultIP);
		properties.put("defaultUsername", defaultUsername);
		properties.put("defaultPassword", defaultPassword);
		properties.put("defaultPort", defaultPort);
		properties.put("defaultFrameRate", defaultDeviceName);

		try (FileOutputStream stream = openFileOutput("default.cfg", Context.MODE_PRIVATE)) {
			properties.store(stream, "");
		}catch(FileNotFoundException e) {
			Log.d("save","FileNotFoundException");
		} catch (IOException e) {
			Log.d("save","IOException");
		}

	}


	//HISTORY ADD
	public void AddData(String ip,String port,String name,String password,String name2) {
		// Rejects the entry with a toast if any field is null or empty. Otherwise it appends one
		// element to all six arrays, with "" as the searched address, and refreshes the list; the
		// caller writes the file with save2.
		if(ip == null || name == null || name2 == null || password == null || port == null  )
		{
			DisplayToast(getApplicationContext().getString(R.string.login_messageerror_string));
		}
		else if(ip.equals("") || name.equals("") || port.equals("") || password.equals("") || name2.equals(""))
		{
			DisplayToast(getApplicationContext().getString(R.string.login_messageerror_string));
		}
		else
		{
			strIPArray.add(ip);
			strSearchIPArray.add("");
			strPortArray.add(port);
			strUserNameArray.add(name);
			strNameArray.add(name2);
			strPasswordArray.add(password);
			UpdataAdapter();

		}
	}

	public void modifyData(String ip,String port,String name,String password,String name2) {
		if(ip == null || name == null || name2 == null || password == null || port == null  )
		{
			DisplayToast(getApplicationContext().getString(R.string.login_messageerror_string));
		}
		else if(ip.equals("") || name.equals("") || name2.equals("") || port.equals("") || password.equals(""))
		{
			DisplayToast(getApplicationContext().getString(R.string.login_messageerror_string));
		}
		else
		{
			
			// The loop does not stop at a match, so if ip:port appears more than once the last
			// index is updated. With no match, only the list is refreshed.
			boolean tmpBool = false;
			int		j =0;
			for(int i=0;i<strIPArray.size();i++)
			{
				String tmpIP = strIPArray.get(i);
				String tmpPort = strPortArray.get(i);
				if(tmpIP.equals(ip) && port.equals(tmpPort))
				{
					j = i;
					tmpBool = true;
				}
			}
			if(tmpBool)
			{
				strIPArray.set(j,ip);
				// The searched address is cleared, so it has to be found again by the next search.
				strSearchIPArray.set(j,"");
				strPortArray.set(j,port);
				strUserNameArray.set(j,name);
				strNameArray.set(j,name2);
				strPasswordArray.set(j,password);
			}
			UpdataAdapter();

		}
	}
	/**
	 * Exact, case-sensitive string match on both ip and port; "80" and "080" count as different
	 * ports.
	 */
	public boolean isInTable(String ip,String port) {

		boolean tmpBool = false;

		for(int i=0;i<strIPArray.size();i++)
		{
			
			String tmpIP = strIPArray.get(i);
			String tmpPort = strPortArray.get(i);
			if(tmpIP.equals(ip) && port.equals(tmpPort))
			{
				tmpBool = true;
			}
		}
		return tmpBool;
	}
	/**
	 * Returns the first matching index, or -1 when none matches. Login calls it only after
	 * isInTable has returned true.
	 */
	public int findInTable(String ip,String port) {

		for(int i=0;i<strIPArray.size();i++)
		{
			
			String tmpIP = strIPArray.get(i);
			String tmpPort = strPortArray.get(i);
			if(tmpIP.equals(ip) && port.equals(tmpPort))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * HOME sends the task to the background. A first BACK press without repeat leaves full screen,
	 * or else asks to exit. Every key returns true, so none reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_HOME) { 
			moveTaskToBack(true);		
		}
		//按下的如果是BACK，同时没有重复
		else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(fullScreen)
			{
				fullScreen = false;
				if(!isPtz)
					toolBarLayout.setVisibility(View.VISIBLE);
				setShowCams2(w,videoHeight);
			}
			else
			{
				dialog(this);

			}
		}    
		return true;
	}
	
	/**
	 * Index for dialog2's confirm button; the listener reads the field, not a copy.
	 */
	int currenneeddel;
	/**
	 * On confirm it removes the entry from all six arrays and clears the login form if the form
	 * shows the same ip and port. This method does not call save2.
	 */
	public void dialog2(int index)
	{
		currenneeddel = index;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext().getString(R.string.history_del_device_string));
		builder.setPositiveButton(getApplicationContext().getString(R.string.live_exitok_string), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String ip = strIPArray.remove(currenneeddel);
				strSearchIPArray.remove(currenneeddel);
				strUserNameArray.remove(currenneeddel);
				strNameArray.remove(currenneeddel);
				strPasswordArray.remove(currenneeddel);
				String port = strPortArray.remove(currenneeddel);
				
				defaultIP = ipEditText.getText().toString();
				defaultUsername =nameEditText.getText().toString();
				defaultPassword= passwordEditText.getText().toString();
				defaultPort = portEditText.getText().toString();
				if(defaultIP.equals(ip) && defaultPort.equals(port))
				{
					ipEditText.setText("");
					nameEditText.setText("");
					passwordEditText.setText("");
					portEditText.setText("");
					deviceNameEditText.setText("");
				}
				UpdataAdapter();
				return;
			}
		});
		builder.setNegativeButton(getApplicationContext().getString(R.string.live_exitcancel_string), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});
		builder.create().show();
	}
	
	/**
	 * On confirm it merges netLib's search results into the history, including new devices, and
	 * redraws the list; save2 is not called.
	 */
	public void dialog3()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext().getString(R.string.history_search_device_msg_string));
		builder.setPositiveButton(getApplicationContext().getString(R.string.live_exitok_string), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getSearchInfo();

				UpdataAdapter();
			}
		});
		//   取消按钮
		builder.setNegativeButton(getApplicationContext().getString(R.string.live_exitcancel_string), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	/**
	 * On confirm it writes both config files, then kills the process directly; cancel only closes
	 * the dialog.
	 */
	protected void dialog(Context context) {

		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage(getApplicationContext().getString(R.string.live_exittip_string));
		builder.setTitle(getApplicationContext().getString(R.string.live_exitmsg_string));

		builder.setPositiveButton(getApplicationContext().getString(R.string.live_exitok_string),new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				save();
				save2();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		builder.setNegativeButton(getApplicationContext().getString(R.string.live_exitcancel_string),new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}



	/**
	 * Reads the history from defaultinfo.cfg, keys ip0 to ip19 and so on. It stops at the first
	 * index with a missing key: getProperty returns null, toString throws, and the catch returns.
	 * A gap in the numbers therefore hides every later entry.
	 */
	void load2()
	{
		Properties properties = new Properties();
		try (FileInputStream stream = openFileInput("defaultinfo.cfg")) {
			properties.load(stream);
		}catch(FileNotFoundException e) {
			Log.d("load2","FileNotFoundException");
			return;
		} catch (IOException e) {
			Log.d("load2","IOException");
			return;
		}

		// At most 20 entries are read back, however many save2 wrote.
		for(int i=0;i<20;i++)
		{
			try {
				String tmpIP = properties.getProperty("ip"+i).toString();
				String tmpPort = properties.getProperty("port"+i).toString();		
				String tmpUsername = properties.getProperty("username"+i).toString();
				String tmpPassword = properties.getProperty("password"+i).toString();
				String tmpName = properties.getProperty("name"+i).toString();
				if(tmpIP == null || tmpUsername == null)
					return;
				strIPArray.add(tmpIP);
				strSearchIPArray.add("");
				strPortArray.add(tmpPort);
				strUserNameArray.add(tmpUsername);
				strPasswordArray.add(tmpPassword);
				strNameArray.add(tmpName);
			}
			catch(Exception e) {
				return;
			}

		}
	}

	/**
	 * Builds a fresh Properties from the current arrays numbered 0..size-1 and replaces the file,
	 * so removed entries and the old numbering disappear. Searched addresses are not written.
	 */
	void save2()
	{
		Properties properties = new Properties();

		for(int i=0;i<strIPArray.size();i++)
		{
			String tmpIP = strIPArray.get(i);
			String tmpPort = strPortArray.get(i);
			String tmpUsername = strUserNameArray.get(i);
			String tmpPassword = strPasswordArray.get(i);
			String tmpName = strNameArray.get(i);

			properties.put("ip"+i, tmpIP);
			properties.put("port"+i, tmpPort);
			properties.put("username"+i, tmpUsername);
			properties.put("password"+i, tmpPassword);
			properties.put("name"+i, tmpName);
		}

		try (FileOutputStream stream = openFileOutput("defaultinfo.cfg", Context.MODE_PRIVATE)) {
			properties.store(stream, "");
		}catch(FileNotFoundException e) {
			Log.d("save","FileNotFoundException");
		} catch (IOException e) {
			Log.d("save","IOException");
		}
	}

	public void setLockPatternEnabled(boolean enabled) {
		setBoolean("lock_pattern_autolock", enabled);
	}

	/**
	 * Writes 1 or 0 to the given Settings.System key through mContentResolver, which must already
	 * be set.
	 */
	private void setBoolean(String systemSettingKey, boolean enabled) {
		 Settings.System.putInt(mContentResolver, systemSettingKey,
	                enabled ? 1 : 0);
	}
	
	/**
	 * Builds SimpleAdapter rows of "ip:port" and name for every entry, creating the adapter once
	 * and reusing it.
	 */
	public void UpdataAdapter2() {
		Log.d("MobileCam","UpdataAdapter");

		listItem.clear();
		for (int i = 0; i < strIPArray.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			String tmpIP = strIPArray.get(i);
			String tmpPort = strPortArray.get(i);
			String tmpName = strNameArray.get(i);


			map.put("ItemTitle", tmpIP+":"+tmpPort);
			map.put("ItemText",tmpName);


			listItem.add(map);
		}
		if (listItemAdapter == null)
			listItemAdapter = new SimpleAdapter(
					this,
					listItem,
					R.layout.list_items,
					new String[] { "ItemTitle", "ItemText"},
					new int[] {
							R.id.ItemTitle,R.id.ItemText });
		
		historyListView.setAdapter(listItemAdapter);
	}

	/**
	 * Builds a fresh textAdapter with one row per entry whose ip, port and name are all non-empty;
	 * the title is the 1-based entry number and name. historyinfoindex is sized for every entry,
	 * but only its first j slots are filled.
	 */
	public void UpdataAdapter() {
		Log.d("MobileCam","UpdataAdapter");

		textAdapter adapter=new textAdapter(this);
		historyinfoindex = new int[strIPArray.size()];

		adapter.w = w;
		adapter.parent = this;

		int j = 0;
		for (int i = 0; i < strIPArray.size(); i++) {
			String tmpIP = strIPArray.get(i);
			String tmpPort = strPortArray.get(i);
			String tmpName = strNameArray.get(i);
			int		tmpint = i+1;

			// Example: if entry 0 has an empty name and entry 1 is complete, only one row appears,
			// titled "2/" plus the name, and historyinfoindex[0] = 1.
			if(!tmpIP.equals("") && !tmpPort.equals("") && !tmpName.equals(""))
			{
				// historyinfoindex[row] = list index, one slot per device.
				historyinfoindex[j++] =i;
				adapter.items.add(new ImageItem(tmpint+"/"+tmpName,tmpIP+":"+tmpPort, "", ""));			
			}
		}

		historyListView.setAdapter(adapter);
	}

	
	/**
	 * The first double event saves the page and grid size and shows camera cam alone:
	 * setPageNum(cam,1) makes the mask 1 << (cam - 1), so cam 5 gives 16. The next double event
	 * restores the saved grid, clears HD and rebuilds the multi tool bar.
	 */
	public void doubleEvent(int cam) {
		if(status != 0)
		{
			DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
		}
		else
		{
			if(sigleScreen)
			{
				sigleScreen = false;
				if(status != 0)
				{
					DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
				}
				else
				{
					if(!isNetPlayBack)
					{
						fullScreen = false;
						showmultiview();
						setPageNum(oldPage,oldNum);
						setShowCams2(w,videoHeight);
						fullScreen = false;
						toolBarLayout.setVisibility(View.VISIBLE);
						if(isHD)
						{
							isHD = false;
							toolHDButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_hdnoselection_button));
						}
						netLib.setViewCam2(0);
					}
					else
					{
						DisplayToast(getApplicationContext().getString(R.string.live_netplaying_string));
					}
				}
			}
			else
			{
				oldPage = currentPage;
				oldNum =currentPageNumber;
				setPageNum(cam,1);
				setShowCams2(w,videoHeight);
				fullScreen = false;
				toolBarLayout.setVisibility(View.VISIBLE);
				sigleScreen = true;
				showsingleview();
			}
		}
	}
	
	/**
	 * Toggles full screen on a double event; the tool bar comes back only when PTZ mode is off.
	 */
	public void doubleEvent2()
	{
		if(status != 0)
		{
			DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
		}
		else
		{
			if(fullScreen)
			{
				fullScreen = false;
				if(!isPtz)
					toolBarLayout.setVisibility(View.VISIBLE);
				setShowCams2(w,videoHeight);
			}
			else
			{
				setShowCams2(w,h);
				fullScreen = true;
				toolBarLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Gesture codes used in playback: 3 full screen, 1 back to the normal height, 2 previous
	 * camera and 4 next camera. Ignored in PTZ mode.
	 */
	public void scroll2(int derect)
	{
		if(!isPtz)
		{
			if(derect == 3)
			{
				setShowCams2(w,h);
				fullScreen = true;
				toolBarLayout.setVisibility(View.INVISIBLE);
			}
			else if(derect == 1)
			{
				fullScreen = false;
				if(!isPtz)
					toolBarLayout.setVisibility(View.VISIBLE);
				setShowCams2(w,videoHeight);
			}
			else if(derect == 2)
			{
				playbackScroll(1);
			}
			else if(derect == 4)
			{
				playbackScroll(0);
			}
		}
	}
	
	/**
	 * Gesture codes used in live view: 3 full screen, 1 back to the normal height, 2 previous page
	 * and 4 next page of the current grid size. Ignored in PTZ mode.
	 */
	public void scroll(int derect)
	{
		if(!isPtz)
		{
			if(derect == 3)
			{
				setShowCams2(w,h);
				fullScreen = true;
				toolBarLayout.setVisibility(View.INVISIBLE);
			}
			else if(derect == 1)
			{
				fullScreen = false;
				if(!isPtz)
					toolBarLayout.setVisibility(View.VISIBLE);
				setShowCams2(w,videoHeight);
			}
			else if(derect == 2)
			{
				setPrePageNum(currentPageNumber);
				setShowCams2(currentw,currenth);
			}
			else if(derect == 4)
			{
				setPageNum(currentPageNumber);
				setShowCams2(currentw,currenth);
			}
		}
	}

	/**
	 * Hides the panel, moves one camera down when direct is 1 and up otherwise, then plays from
	 * the picked time, converted to seconds as the play button does.
	 */
	public void playbackScroll(int direct)
	{
		PlayBackLayout.setVisibility(View.INVISIBLE);
		int hour = timeToday.getCurrentHour();
		int min = timeToday.getCurrentMinute();
		if(direct == 1)
		{
			currentPlayCam--;
		}
		else
		{
			currentPlayCam++;
		}
		// Wraps past the last camera to 1 and below 1 to the last camera.
		if(maxCam<currentPlayCam)
			currentPlayCam = 1;
		// Example: with 16 cameras, moving up from 16 gives 17, which wraps to 1, and moving down
		// from 1 gives 0, which wraps to 16.
		if(currentPlayCam < 1)
			currentPlayCam = maxCam;
		int ret = netLib.playback(((hour*60+min)*60),currentPlayCam);
		String tmpSting = "";
		if(ret == 1)
			tmpSting = getApplicationContext().getString(R.string.live_netplaybacksuc_string);
		else if(ret == 2)
			tmpSting = getApplicationContext().getString(R.string.live_deviceplaying_string);
		else if(ret == 3)
			tmpSting = getApplicationContext().getString(R.string.live_netplaybackfail_string);
		DisplayToast(tmpSting);
		playingTextView.setVisibility(View.VISIBLE);
	}

/**
 * Sends one PTZ command for the selected tile; commands 1 to 6 show the matching move message
 * while pressed. Nothing is sent when no tile is selected.
 */
public void selectCam(int command,boolean pressed)
{
	if(currentSelectCam >= 0)
	{
		// 1 while pressed (start moving), 0 when released (stop).
		int start = 0;
		if(pressed)
		{
			start = 1;
			if(command == 1)
			{
				DisplayToast2(getApplicationContext().getString(R.string.live_moveright_string),true);
			}
			else if(command == 2)
			{
				DisplayToast2(getApplicationContext().getString(R.string.live_moveleft_string),true);
			}
			else if(command == 3)
			{
				DisplayToast2(getApplicationContext().getString(R.string.live_moveup_string),true);
			}
			else if(command == 4)
			{
				DisplayToast2(getApplicationContext().getString(R.string.live_movedown_string),true);
			}
			else if(command == 5)
			{
				DisplayToast2(getApplicationContext().getString(R.string.live_movezoomin_string),true);
			}
			else if(command == 6)
			{
				DisplayToast2(getApplicationContext().getString(R.string.live_movezoomout_string),true);
			}
			
		}
		else
		{
			DisplayToast2(getApplicationContext().getString(R.string.live_movestop_string),false);
		}
		
		// Speed and camera share one int: speed * 1000 plus the zero-based camera. Tile index 2 at
		// speed 16 gives 16002.
		netLib.setPtz((currentSelectCam+currentSpeed*1000),command,start);
	}
}


/**
 * cam is 1-based. Every highlight is cleared, with a redraw only for tiles that were highlighted,
 * then the chosen tile is marked. The modulo keeps the index within the 32 tiles for positive
 * cams.
 */
public void selectCam(int cam)
{
	currentSelectCam = (cam -1);
	for(int i=0;i<maxShowCam;i++)
	{
		if(videoViews[i].isSelected)
		{
			videoViews[i].isSelected = false;
			videoViews[i].postInvalidate();
		}
		videoViews[i].isSelected = false;
	}
	videoViews[currentSelectCam%maxShowCam].isSelected = true;
	videoViews[currentSelectCam%maxShowCam].postInvalidate();
}

/**
 * Returns the external storage root when it is mounted, and null otherwise; a found path is also
 * kept in newPath.
 */
public String getSDPath(){ 
    File sdDir = null; 
    boolean sdCardExist = Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
    if   (sdCardExist)   
    {                               
      sdDir = Environment.getExternalStorageDirectory();//获取根目录 
    }
    if(sdDir != null)
    {
    	newPath = sdDir.toString();
    	return sdDir.toString();
    }
    return null; 

}

/**
 * Inserts the bitmap into the system image store, titled with the current time in the pattern
 * shown. A null result reports code 9 and success reports code 8, both via saveBitmapResult.
 */
public void saveBitmap3(Bitmap bmp)
{
	ContentResolver cr=getContentResolver();
	 SimpleDateFormat sDateFormat = new  SimpleDateFormat( "yyyy-MM-dd-hh-mm-ss" ); 
	 String newname=sDateFormat.format( new java.util.Date());
	 String	string = MediaStore.Images.Media.insertImage(cr, bmp, newname, "MobileCam");
	if(string==null){
		saveBitmapResult(9);
	}else{
		// Asks the media scanner to scan external storage so the new picture shows up. Only the
		// system may send ACTION_MEDIA_MOUNTED.
		getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
		saveBitmapResult(8);
	}
}

/**
 * Posting through msgHandler lets any thread report a result while the toast appears on the UI
 * thread. The parameter hides the field status, which is left unchanged.
 */
public void saveBitmapResult(int status)
{
	Message msg = msgHandler.obtainMessage();
	msg.arg1 = status;
	msgHandler.sendMessage(msg);
	Log.d("Thread run","sendMessage");
}

/**
 * Turns minutes since midnight into the picker's time: 875 gives 14:35.
 */
public void setTime(int minutes)
{
	timeToday.setCurrentHour(minutes/60);
	timeToday.setCurrentMinute(minutes%60);
}

/**
 * Stores the slider value plus 3 and shows it: progress 13 shows 16.
 */
public void setcurrentSpeed(int speed,boolean show)
{
	speedText.setTextSize(12);
	currentSpeed = speed+3;
	String string = getApplicationContext().getString(R.string.live_speed_string);
	speedText.setText(string+currentSpeed);
}

/**
 * Swaps back to the login screen and tells netLib to stop connecting. msgHandler calls it for
 * status 4, and the return button calls it outside playback.
 */
public void returnToLogin()
{
	mainLayout.setVisibility(View.INVISIBLE);
	loginLayout.setVisibility(View.VISIBLE);
	netLib.stopConnect();
}

/**
 * Refills the camera spinner with the label plus 1..camsnum % 100; the adapter is cleared first so
 * repeated calls do not duplicate items.
 */
public void reflashSelectCams(int camsnum)
{
	String string = getApplicationContext().getString(R.string.live_selectcam_string);
	adapterSelectCam.clear();
	for(int i=1;i<=camsnum%100;i++)
	{
		adapterSelectCam.add(string+i);
	}
	adapterSelectCam.notifyDataSetChanged();
}

/**
 * Formats with a 24-hour hour field.
 */
public static String dateToString(Date time) { 

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    String ctime = formatter.format(time); 

    return ctime; 

} 

/**
 * Prepares the playback panel for the picked date and currentPlayCam. The steps run in order:
 * clear the live mask, zero picinfo, show the recorded time range or a no-disk message, fill
 * picinfo and diskpicinfo, decode the disk image, then show the panel and sync the seek bar.
 */
public void getDiskTimeInfo()
{
	int	year = DateToday.getYear();
	int	month = DateToday.getMonth()+1;
	int	day = DateToday.getDayOfMonth();

	netLib.setViewCam(0);

	for(int j=0;j<4;j++)
		for(int b=0;b<288;b++)
		{
			picinfo[j*288+b] = 0;
		}

	int startTime[] = new int[6];
	int endTime[] = new int[6];
	// Returns 1 when start and end times were filled; any other value shows the no-disk message
	// instead.
	int suc = netLib.getPlayTime(startTime,endTime);//获取播放的时间
	if(suc == 1)
	{
		String stringStartTime= null;
		String stringEndTime= null;
		
		// Each time is built whole from its six fields. Index 5 is years since 1900, as Date
		// takes it; index 4 holds a 1-based month and Date months are 0-based.
		Date time = new Date(startTime[5], startTime[4]-1, startTime[3], startTime[2], startTime[1], startTime[0]);
		stringStartTime = dateToString(time);
		time = new Date(endTime[5], endTime[4]-1, endTime[3], endTime[2], endTime[1], endTime[0]);
		stringEndTime = dateToString(time);

		String string = getApplicationContext().getString(R.string.live_netplayrecordtime_string);
		playTimeTextView.setText(string+stringStartTime +"----" + stringEndTime);
	}
	else
	{
		String string = getApplicationContext().getString(R.string.live_Nodisk_string);
		playTimeTextView.setText(string);
	}

	netLib.getDiskInfo(year,month,day,currentPlayCam,picinfo,diskpicinfo);
	
	// The whole buffer is decoded; decodeByteArray yields null for bytes it cannot decode, and the
	// image view then shows no bitmap.
	Bitmap tmpBitmap = BitmapFactory.decodeByteArray(diskpicinfo, 0, diskpicinfo.length);
	diskInfoImageView.setImageBitmap(tmpBitmap);
	PlayBackLayout.setVisibility(View.VISIBLE);

	playingLayout.setVisibility(View.VISIBLE);
	netPlayBackvideoView.setVisibility(View.VISIBLE);
	int hour = timeToday.getCurrentHour();
	int min = timeToday.getCurrentMinute();
	playTimeBar.setProgress(hour*60+min);
}


/**
 * Turns a history row into an array index using the map built by the last UpdataAdapter call.
 */
public int getPosition(int row)
{
	return historyinfoindex[row];
}

/**
 * For each device the search found, it stores the searched address on every saved entry whose
 * "ip:port" equals the device's url. A device with no match is appended to all six arrays, its url
 * split at ':' into ip and port, with fixed default user name, name and password.
 */
public void getSearchInfo()
{
	
		int ret = netLib.getSearchedIpCount();
		for(int i=0;i<ret;i++)
		{
			String tmpIp = netLib.getSearchedIpStringByIndex(i);
			String tmpUrl = netLib.getSearchedUrlStringByIndex(i);
			
			int isHaveip = 0;
			for(int j=0;j<strIPArray.size();j++)
			{
				String tmpIpString = strIPArray.get(j);
				String tmpPortString = strPortArray.get(j);
				String tmpString = tmpIpString+":"+tmpPortString;
				if(tmpUrl.equals(tmpString))
				{
					strSearchIPArray.set(j, tmpIp);
					isHaveip++;
				}
			}
			if(isHaveip == 0)
			{
				String []tmpStringIp  = tmpUrl.split(":");
				strIPArray.add(tmpStringIp[0]);
				strPortArray.add(tmpStringIp[1]);
				strSearchIPArray.add(tmpIp);
				strUserNameArray.add("USER01");
				strNameArray.add("Device");
				strPasswordArray.add("111111");
			}
		}
	}
/**
 * Same matching as getSearchInfo, but it only updates existing entries and never adds new ones;
 * login calls it just before choosing the connect address.
 */
public void getSearchInfo2()
{
	
		int ret = netLib.getSearchedIpCount();
		for(int i=0;i<ret;i++)
		{
			String tmpIp = netLib.getSearchedIpStringByIndex(i);
			String tmpUrl = netLib.getSearchedUrlStringByIndex(i);
			
			int isHaveip = 0;
			for(int j=0;j<strIPArray.size();j++)
			{
				String tmpIpString = strIPArray.get(j);
				String tmpPortString = strPortArray.get(j);
				String tmpString = tmpIpString+":"+tmpPortString;
				if(tmpUrl.equals(tmpString))
				{
					strSearchIPArray.set(j, tmpIp);
					isHaveip++;
				}
			}
		}
		
	}

public String GetHostIp() {
  String ipStrings ="";
  try {
   WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
   WifiManager.MulticastLock multicastLock = wifiMan
    .createMulticastLock("multicastLock"); 
   multicastLock.acquire();
   WifiInfo info = wifiMan.getConnectionInfo();
   
   int ipAddress = info.getIpAddress();

   if (ipAddress != 0) {
    ipStrings = ( (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
     + "." + ((ipAddress >> 16) & 0xFF) + "."
     + (ipAddress >> 24 & 0xFF));
   }
  } catch (Exception e) {
	  ipStrings="";
  }
  return ipStrings;
 }
	 
}
