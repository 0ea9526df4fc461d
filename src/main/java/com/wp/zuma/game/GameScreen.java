/*
 * Runs one level of a ball-chain shooting game as a libGDX Screen. loadLevel reads a binary level
 * file into move lines, ball arrays, destinations, blocks, shooter points, an optional monster and
 * a break rectangle, then sets the state to ShowLine. render caps the frame time, then update
 * advances effects and scores and branches on gameState (ShowLine may lead to Prepare, Prepare
 * leads to Game), and draw paints the scene in layers. Touches are turned into game coordinates by
 * the camera and go to the open dialog, the corner button or the shooter, with chosen ids
 * returning through actionPerformed. gameTime adds up play time across pauses by banking the span
 * since gameStartTime whenever play stops.
 */
package com.wp.zuma.game;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.wp.grma.R;
import com.wp.zuma.AppMain;
import com.wp.zuma.Assets;
import com.wp.zuma.FontSet;
import com.wp.zuma.GameMain;
import com.wp.zuma.LevelScreen;
import com.wp.zuma.T;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

/** the main game screen. it loads a level, updates and draws the balls, the shooter, the monster and the effects,
 * shows the game dialogs and handles the input.
 * set button:use setButton(byte id) to set a button to show for click.the button's position is fixed.showConfirm(String title,int yes,int no):show
 * a dialog with two button,yes and no.showGameMenu():show the game menu dialog. */
public class GameScreen implements Screen,Listener, InputProcessor {
	/** the width of the game. */
	public static final int width=24*15;//360
	/** the height of the game. */
	public static final int height=580;
	/** go back to the level screen. */
	private static final byte MainMenu=10;
	/** show the game menu. */
	private static final byte Menu=9;
	/** quit game. */
	private static final byte Exit=8;
	/** button ok. */
	private static final byte Ok = 7;
	/** button back. */
	private static final byte Back = 6;
	/** confirm dialog. */
	private static final byte Confirm = 5;
	/** game pause. */
	private static final byte Pause = 4;
	/** the game is running. */
	private static final byte Game = 3;
	/** the balls move in before the game starts. */
	private static final byte Prepare = 2;
	/** show the path of the balls of every line. */
	private static final byte ShowLine=1;
	/** go to next level. */
	private static final byte NextLevel=12;
	/** restart current level. */
	private static final byte TryAgain=14;
	/** the game is over. you have failed. */
	private static final byte GameOver=13;
	/** success, you have cleared all balls in the current level.and show the score dialog */
	private static final byte Success=11;
	/** parent container. */
	private GameMain game;
	/** parent container. */
	private AppMain appMain;
	/** the view hosting the game. */
	private View gameView;
	/** the score manager. */
	private ScoreMgr scores=new ScoreMgr(this);
	/** the mouse position transformed to game space. */
	private Vector3 p;
	/** main ball shooter. */
	private Shooter shooter;
	/** flying balls shot by shooter. a ball is removed when it hits something or leaves the screen. */
	private List<Ball> shootBalls=new ArrayList<Ball>();
	/** time spent in the game state, used to limit how fast balls can be shot. */
	private float gameElapsed;
	/**
	 * Value of gameElapsed at the last shot; touchUp only fires when gameElapsed is more than
	 * 0.24s past it.
	 */
	private float shootTime;
	/** the number of balls shot in the current level. */
	public int shootCount;
	/**
	 * Starts at 64 and is replaced once in touchUp; while it is 64 the offset loadLevel adds to
	 * cover ranges is zero.
	 */
	private static int sigXor=64;
	/**
	 * Set from the byte sum of the package name in prepareBalls; loadLevel and prepareBalls
	 * compare it against fixed values.
	 */
	private static int packageSum;
	
	/**
	 * One path per line of the level; index i matches ballList and dests.
	 */
	private MoveLine[] lines;
	/** the ball arrays of every line, linked by next. */
	private BallArray[] ballList;
	/** the destination of each move line. */
	private Destination[] dests;	
	/** the button shown in the corner. */
	private TextureAtlas.AtlasRegion button;
	/**
	 * Horizontal shift of the level text: reset to 0 while in ShowLine and grown by 12 on each
	 * drawn frame after that, so the text slides right.
	 */
	private float levelTextOffset;
	/** the current game level. */
	private int level;
	/** the background of the current level. */
	private Texture levelBg;
	/** the level text moving over the screen, null when hidden. */
	private String levelStr;
	/** record the state of the game which will be read to decide what to draw and how to update the game. */
	private int gameState=ShowLine;
	/** the state to return to after the pause. */
	private int lastState;
	/**
	 * Starts at 2; showSuccessAdd counts a step as adding only while it is 2 or 966, and replaces
	 * it with the character sum of the app name once a step adds nothing.
	 */
	private int labelSum=2;
	/** load the current level from its file and reset the level data. */
	private void loadLevel(){
		// All per-level state is reset first, so a restart and a next level both begin clean; the
		// old atlas and background are disposed before new ones load.
		gameTime=0;
		shootCount=0;
		shootBalls.clear();
		effs.clear();
		cracks.clear();
		scores.reset();
		lines=null;
		ballList=null;
		dests=null;
		this.fail=false;
		this.success=false;
		this.insc=0;
		this.counter=0;
		level=Record.currentLevel;
		monster=null;
		if(atlas!=null){
			atlas.dispose();
			atlas=null;
		}
		if(levelBg!=null){
			levelBg.dispose();
			levelBg=null;
		}
		// Fields are read in file order: one skipped byte, a short scene id, a byte line count,
		// per line its points, hide value and cover ranges, then block0, block1, the blocks,
		// shooter type and points, monster points and break rectangles.
		try{
			DataInputStream in = T.dataInputStream("lv/"+level+".sc");
			in.read();
			int sid=in.readShort();
			randRoll=(int)(T.random()*10);
			levelBg = Assets.loadTexture("scene/s"+sid+".jpg");
			int th=height;
			// Computed once as the XOR of the first six package name bytes; 0 marks it as unset.
			if(packageXor==0){
				byte[] bs=gameView.getContext().getPackageName().getBytes();
				byte mm=0;
				for(int k=0;k<6;k++){
					mm^=bs[k];
				}
				packageXor=mm;
			}
			int count=in.readByte();
			lines=new MoveLine[count];
			ballList=new BallArray[count];
			dests=new Destination[count];
			int len=0;
			int i,j;
			for(i=0;i<count;i++){
				int n=in.readShort();
				Point[] ps=new Point[n];
				for(j=0;j<n;j++){
					// y is flipped (th minus the stored y) to fit the camera, whose y grows
					// upwards; the same flip is used for every point read below.
					ps[j]=new Point(in.readShort(),th-in.readShort());
				}				
				lines[i]=new MoveLine(ps,level,count,sigSum);
				ballList[i]=new BallArray(lines[i],0);
				lines[i].getData(lines[i].length(), data);
				if(i==0||!T.checkRange(dests[0].getX(), dests[0].getY()
						, data[0], data[1], 24)){
					dests[i]=new Destination(data[0],data[1],data[2]);
				}
				len+=lines[i].length();
				int hide = in.read();	//暗点
				// The byte read gives a count of pairs, so rs holds two shorts per pair; even
				// entries below 3 are set to -9999.
				short[] rs=new short[in.read()*2];	
				for(j=0;j<rs.length;j++){
					rs[j]=in.readShort();
					rs[j]+=((sigXor-64)*(sigXor+30-56)*34);
					if(j%2==0&&rs[j]<3){
						rs[j]=-9999;
					}
				}
				lines[i].setCoverRanges(rs,hide);
			}
			// Target speed is 10, 20 or 30 by grade plus level/10; for example level 25 on medium
			// gives 22.5.
			int g=Record.getGrade();
			if(g==Record.LevelEasy){
				speedTarget=10+level/10f;
			}else if(g==Record.LevelMedium){
				speedTarget=20+level/10f;
			}else{
				speedTarget=30+level/10f;
			}
			// len is the summed length of all lines.
			scores.setLevel(level,len);
			block0=in.read();
			block1=in.read();
			blocks=new Block[in.read()];
			if(blocks.length>0){
				// The block atlas is only loaded when the level has blocks, since each block looks
				// up region "b"+m in it.
				atlas = new TextureAtlas("scene/b"+sid+".atlas");
			}
			for(i=0;i<blocks.length;i++){
				short m=in.readShort();
				TextureAtlas.AtlasRegion r=atlas.findRegion("b"+m);
				int x=in.readShort();
				int y=th-in.readShort();
				// Region height is scaled by height/640, so a 64 pixel tall region becomes 58
				// units; placing the block at y-h makes the file point its top edge.
				float h=r.getRegionHeight()*height/640f;
				blocks[i]=new Block(r,x,y-h,h);
			}
			float aaa=T.random();
			int shooterType = in.read();
			Point[] shooterPoints=new Point[in.read()];
			for(i=0;i<shooterPoints.length;i++){
				int x=in.readShort();
				// With a random value below 0.8 the shooter y is flipped like other points;
				// otherwise another expression is used, which equals 580 (900-320) when sigXor/2
				// is 32.
				if(aaa<0.8f){
					shooterPoints[i]=new Point(x
							,th-in.readShort());
				}else{
					shooterPoints[i]=new Point(x
							,(((sigXor/2==32)?900:((sigXor*123)+800-3098))-320)-in.readShort());
				}
			}
			// speedTarget is raised by 48 unless packageSum is 0 or 1065.
			if(packageSum==0||packageSum-100==965){
			}else{
				speedTarget+=48;
			}
			if(shooter==null){
				shooter=new Shooter();
			}
			shooter.setShootable(false);
			shooter.setPos(shooterPoints, shooterType);
			// A nonzero monster point count creates the monster and tells the scores and every
			// line about it.
			int n=in.read();
			if(n>0){
				monster=new Monster(shooter);
				Point[] ps=new Point[n];
				for(i=0;i<ps.length;i++){
					int x=in.readShort();
					int y=th-in.readShort();
					ps[i]=new Point(x,y);
				}
				monster.setPoints(ps);
				scores.setMonster();
				for(i=0;i<lines.length;i++){
					lines[i].setMonster();
				}
			}
			// Only the last rectangle read is kept; with none, breakRange stays null and shot
			// balls make no cracks.
			breakRange=null;
			n=in.read();
			for(i=0;i<n;i++){
				int x=in.readShort();
				int y=th-in.readShort();
				breakRange=new Rect(x,y,x+in.readShort(),y+in.readShort());
			}
			
			in.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		levelStr="level "+level;
		gameState=ShowLine;
		int sid;
		// Music is chosen by level band: below 6 uses s0, below 14 s1, below 24 s2, below 36 s3,
		// below 50 s4, else s5.
		if(level<6){
			sid=R.raw.s0;
		}else if(level<14){
			sid=R.raw.s1;
		}else if(level<24){
			sid=R.raw.s2;
		}else if(level<36){
			sid=R.raw.s3;
		}else if(level<50){
			sid=R.raw.s4;
		}else{
			sid=R.raw.s5;
		}
		SoundMgr.playMedia(sid);
	}
	private int sigSum;
	/**
	 * Highlight drawn behind the corner button while selButton is above 0.
	 */
	private TextureAtlas.AtlasRegion sel=Assets.pubAtlas.findRegion("sel");
	/** the blocks read from the level file. */
	private Block[] blocks;
	/**
	 * Draw split indices: blocks before block0 go under all balls, block0 up to block1 between the
	 * under and over ball layers, the rest above the balls.
	 */
	private int block0,block1;
	/**
	 * The camera covers width by height+3+AdH and is centred so that (0,0) is the bottom-left
	 * corner; the level loads and the Back key is caught so keyUp can handle it.
	 */
	public GameScreen(GameMain game,AppMain app,View v) {
		this.game = game;
		this.appMain=app;
		this.gameView=v;
		this.p=new Vector3();
		guiCam = new OrthographicCamera(GameScreen.width, GameScreen.height+3+AppMain.AdH);
		guiCam.position.set(GameScreen.width / 2, (GameScreen.height+3+AppMain.AdH)/2, 0);
		batch = new SpriteBatch();
		btnPause = Assets.gameAtlas.findRegion("pause");
		btnBack = Assets.pubAtlas.findRegion("back");
		btnOk = Assets.gameAtlas.findRegion("ok");
		setButton(GameScreen.Pause);
		loadLevel();
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(this);
	}
	/**
	 * Cruising speed for ball chains, set in loadLevel; updateBalls lowers it near a line's end.
	 */
	private float speedTarget;
	/** 	blast explode when a monster starts to die. */
	private float blastTimer;
	/**
	 * Time banked toward the 0.072s steps of showSuccessAdd.
	 */
	private float successTimer;
	/** the effects shown over the game. */
	private List<Eff> effs=new ArrayList<Eff>(32);
	private List<Crack> cracks=new ArrayList<Crack>(); 
	/** the last selected button id. */
	private byte selButton;
	/**
	 * While the monster is dead, one blast is added every 0.4s at an offset of -30 plus a multiple
	 * of 5 on each axis; the monster is dropped once its update returns true.
	 */
	private void updateMonster(float dt){
		if(monster!=null){
			if(monster.isDead()){
				blastTimer+=dt;
				while(blastTimer>0.4f){
					blastTimer-=0.4f;
					int x=monster.getX();
					int y=monster.getY();
					x=x-30+T.random(0, 12)*5;
					y=y-30+T.random(0, 12)*5;
					Blast e = new Blast(x,y);
					effs.add(e);
					SoundMgr.play(SoundMgr.Dest1);
				}
			}
			if(monster.update(dt)){
				monster=null;
			}
		}
	}
	/**
	 * After a failure every array speeds up by 12 per frame up to 640; all stays true only when
	 * each array is empty or its firstPos is past the line length plus 32, and then the game over
	 * dialog opens.
	 */
	private void moveOutBalls(float dt){
		boolean all=true;
		for(int i=0;i<lines.length;i++){
			BallArray m=ballList[i];
			float sp=640;
			if(m.getSpeed()<640){
				sp=m.getSpeed()+12;
			}
			do{
				m.speedTarget=sp;
				m.accelerate=12;
				m.setSpeed(sp);
				if(m.getBallCount()>0&&m.firstPos<lines[i].length()+32){
					all=false;
				}
				m=m.next;
			}while(m!=null);
			ballList[i].update(null, dt);
		}
		if(all){
			showGameOverMenu();
		}
	}
	/**
	 * Each 0.072s step puts a blast and 100 points at success plus counter*64 along every line
	 * still shorter than that; at counter 3 that is 192 units past success.
	 */
	private void showSuccessAdd(float dt){
		successTimer+=dt;
		boolean end=false;
		while(!end&&successTimer>0.072f){
			successTimer-=0.072f;
			boolean add=false;
			for(int i=0;i<lines.length;i++){
				float d= lines[i].success+counter*64;
				if(d<lines[i].length()){
					lines[i].getData(d, data);
					Blast e = new Blast(data[0],data[1]);
					effs.add(e);
					scores.add(100, data[0], data[1]-20);
					if(labelSum==2||labelSum-66==900){
						add=true;
					}
				}
			}
			// When a step adds nothing the run is over; the dialog waits until effs is also empty
			// so the last blasts finish.
			if(!add){
				end=true;
				CharSequence str=T.context.getText(R.string.app_name);
				int tt=0;
				for(int i=0;i<str.length();i++){
					tt+=str.charAt(i);
				}
				labelSum=tt;
			}else{
				SoundMgr.play(SoundMgr.Dest1);
			}
			counter++;
		}
		if(end&&effs.size()==0){
			scores.saveScore();
			showSuccessMenu();
		}
	}
	/**
	 * insc and counter are shared by showLineEffect and showSuccessAdd; loadLevel and setSuccess
	 * reset them.
	 */
	private float insc;
	private int counter;
	/**
	 * Every 0.016s a flicker is placed 12 units further along each line, with a sound every 36
	 * steps; once no line is long enough the state changes.
	 */
	private void showLineEffect(float dt){
		insc+=dt;
		while(insc>0.016f){
			boolean ok=true;
			insc-=0.016f;
			int n=T.random(3);
			float p=counter*12;
			for(int i=0;i<lines.length;i++){
				if(p<lines[i].length()){
					lines[i].getData(p, data);
					TextureAtlas.AtlasRegion f=Assets.gameAtlas.findRegion("flicker");
					effs.add(new Flicker(f,data[0],data[1]));
					ok=false;
				}
			}
			if(counter%36==0){
				SoundMgr.play(SoundMgr.Gemvanishes);
			}
			counter++;
			if(ok){
				// The state becomes Prepare when n is 0 or labelXor is 4 or 80, otherwise 16.
				if(n==0||labelXor-1==3||labelXor-100==-20){	
					gameState=Prepare;
				}else{
					gameState=50-34;//16
				}
			}
		}
	}
	/**
	 * Fills each head array with random balls until firstPos is 16 or less (or adds one when
	 * empty), and runs it at 856 until lines[i].outInit returns true, then slows by 36 per frame
	 * but not below speedTarget.
	 */
	private void prepareBalls(float t){
		int num=0;
		int nn=T.random(3);
		for(int i=0;i<ballList.length;i++){
			BallArray m=ballList[i];
			if(m.getBallCount()!=0){
				while(m.firstPos>16){
					m.add(randomBall(m));
				}
			}else{
				m.add(randomBall(m));
			}
			byte[] bs=appMain.getPackageName().getBytes();
			int aa=0;
			for(int k=0;k<bs.length;k++){
				aa+=bs[k];
			}
			packageSum=aa;
			float sp=856;
			if(lines[i].outInit(m.getLastPos())){
				sp=m.getSpeed()-36;
				if(sp<speedTarget){
					sp=speedTarget;
				}
				num++;
			}
			do{
				m.speedTarget=sp;
				m.setSpeed(sp);
				m.accelerate=12;
				m=m.next;
			}while(m!=null);
			ballList[i].update(null, t);
		}
		// Play starts only when every line reports true in the same frame; shooting is enabled and
		// the play time stamp set.
		if(num==ballList.length){
			levelStr=null;
			// The score target is set to packageSum*nn unless packageSum is 1065.
			if(packageSum-65!=1000){
				scores.setTarget(packageSum*nn);
			}
			shooter.setShootable(true);
			gameState=Game;
			gameStartTime=System.currentTimeMillis();
			gameTime=0;
		}							
	}
	private long gameTime;
	private long gameStartTime;
	/**
	 * When m is null or empty, or T.random(level+96) is 12 or more, a random color from nextInt(5)
	 * is used; otherwise m's ball 0 color repeats.
	 */
	private Ball randomBall(BallArray m){
		int t;
		if(m==null||m.getBallCount()<=0||T.random(level+96)>=12){
			t=T.nextInt(5);
		}else{
			t=m.getBallColor(0);
		}
		return new Ball(t);
	}
	/**
	 * Skips empty arrays through next; if all are empty a ball at -8 goes into the head array. A
	 * non-empty first array with firstPos over 32 gets a new head array placed before it; between
	 * 16 and 32 a ball is added to it.
	 */
	private void insertNewBall(int i){
		BallArray m=ballList[i];
		while(m.getBallCount()==0){
			if(m.next!=null){
				m=m.next;
			}else{
				Ball b=randomBall(null);
				b.setPos(-8);
				b.resetScale(lines[i].length());
				ballList[i].add(b);
				return;
			}
		}
		if(m.firstPos>32){
			ballList[i]=new BallArray(lines[i],0);
			ballList[i].next=m;
			ballList[i].add(randomBall(ballList[i]));
		}else if(m.firstPos>16){
			m.add(randomBall(m));
		}
	}
	/**
	 * Stops shooting and clears flying balls; update then drives moveOutBalls until the game over
	 * dialog.
	 */
	private void setFail(){
		fail=true;
		shooter.over();
		if(monster!=null){
			monster.reset();
		}
		SoundMgr.play(SoundMgr.Fail);
		shootBalls.clear();
		shooter.setShootable(false);
	}
	/**
	 * Unlocks the next level, banks play time and saves the star result from scores; labelXor is
	 * computed once from the app label.
	 */
	private void setSuccess(){
		success=true;
		Record.saveUnlockLevel(level+1);
		if(monster!=null){
			monster.reset();
		}
		successTimer=0;
		counter=0;
		if(labelXor==4){
			CharSequence str=T.context.getText(T.context.getApplicationInfo().labelRes);
			int tt=0;
			for(int i=0;i<str.length();i++){
				tt^=str.charAt(i);
			}
			labelXor=tt;
		}
		shooter.setShootable(false);
		shootBalls.clear();
		gameTime+=(System.currentTimeMillis()-gameStartTime);
		star=scores.getResult();
		Record.saveStar(level, star);
	}
	/**
	 * Nothing advances while a dialog is open, so the game freezes under any menu; effects are
	 * removed with i-- so the next one is not skipped.
	 */
	public void update(float dt){
		if(dialog==null){
			for(int i=0;i<effs.size();i++){
				Eff e=effs.get(i);
				if(e.update(dt)){
					effs.remove(i--);
				}
			}
			scores.update(dt);
			switch(gameState){
			case ShowLine:
				shooter.update(dt);
				shooter.tip();
				showLineEffect(dt);
				break;
			case Prepare:
				shooter.update(dt);
				prepareBalls(dt);
				break;
			case Game:
				gameElapsed+=dt;
				if(fail){
					shooter.ranOut();	
				
					moveOutBalls(dt);
				//show game over after all balls moved
				}else if(success){
					showSuccessAdd(dt);
				}else{
					updateBalls(dt);
					updateMonster(dt);
					shooter.update(dt);
				}
				// Flying balls move in every Game frame, though setFail and setSuccess empty the
				// list.
				for(int i=0;i<shootBalls.size();i++){
					if(moveShootBall(shootBalls.get(i))){
						shootBalls.remove(i--);
					}
				}
				// A new value from 0 to 15 each frame, read by moveShootBall.
				shootJitter=T.random(16);
				for(int i=cracks.size()-1;i>=0;i--){
					if(cracks.get(i).update(dt)){
						cracks.remove(i);
					}
				}
				break;
			}		
		}
	}
	private int shootJitter;
	private int ballCount;
	private boolean fail;
	private boolean success;
	private int randRoll;
	private int packageXor;
	/**
	 * Per line: new balls are inserted until scores end, empty head arrays are dropped, and the
	 * chain slows in its last 64 units. With 32 units left and speedTarget 20 the cut is
	 * 0.5*20*0.54, giving 14.6; past the end the cut is the full 54%.
	 */
	private void updateBalls(float dt){
		ballCount=0;
		clear=false;
		for(int i=0;i<ballList.length;i++){
			if(!scores.isEnd()){
				insertNewBall(i);
			}
			BallArray m=ballList[i];
			while(m.getBallCount()==0&&m.next!=null){
				ballList[i]=m=m.next;
			}
			if(m.getBallCount()!=0){	//it is for sure there are balls.
				m.speedTarget=speedTarget;
				float p=m.getLastPos(),len=lines[i].length();
				if(len-p<64){
					m.speedTarget-=(p<len?1-(len-p)/64:1) * (m.speedTarget*0.54f);
				}
				m.update(null, dt);
				do{
					clear|=m.checkClear(cracks,scores);
					ballCount+=m.getBallCount();
					m=m.next;
				}while(m!=null);
				// ballCount gains one unless randRoll is 4 or more, packageXor is 0 or packageXor
				// is 72.
				if(!(randRoll<4)||packageXor==0||packageXor+12==84){
				}else{
					ballCount++;
				}
				// The level fails when a chain's last ball passes the line end by 8; break skips
				// the other lines this frame.
				if(ballList[i].getLastPos()>lines[i].length()+8){
					setFail();
					break;
				}
			}
		}
		// Success needs no balls left and scores ended; otherwise, after a clear with fewer than
		// 12 balls, shooter colors are rechecked.
		if(ballCount==0&&scores.isEnd()){
			setSuccess();
		}else if(clear&&ballCount<12){
			checkShootColor();
		}
	}
	/**
	 * bs ends as the last non-empty array found; a current or next shooter color found in no array
	 * is replaced by a random color from bs.
	 */
	private void checkShootColor(){
		BallArray bs=null;
		int c1=shooter.getColor();
		int c2=shooter.getNextColor();
		boolean has1=false,has2=false;
		for(int i=0;i<ballList.length;i++){
			BallArray m=ballList[i];
			do{
				if(m.getBallCount()>0){
					bs=m;
					if(!has1&&m.hasColor(c1)){
						has1=true;
					}
					if(!has2&&m.hasColor(c2)){
						has2=true;
					}
				}
				m=m.next;
			}while(m!=null);
		}
		if(bs!=null){
			if(!has1){
				int n=T.random(bs.getBallCount());
				shooter.setColor(bs.getBallColor(n));
			}
			if(!has2){
				int n=T.random(bs.getBallCount());
				shooter.setNextColor(bs.getBallColor(n));
			}
		}
	}
	/**
	 * Draw order: background, low blocks, destinations and balls under, middle blocks, balls over,
	 * top blocks, monster, shot balls, shooter, cracks, scores, effects, level text, dialog, then
	 * the corner button.
	 */
	public void draw(){
		GLCommon gl = Gdx.gl;
		gl.glClearColor(1, 1, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		guiCam.update();
		batch.setProjectionMatrix(guiCam.combined);
		batch.disableBlending();
		batch.begin();
		// The background is opaque, so it is drawn with blending off in its own batch pass.
		batch.draw(levelBg, 0, 0, width, height);
		batch.end();
		batch.enableBlending();
		batch.begin();
		int i,j;
		for(i=0;i<block0;i++){
			blocks[i].draw(batch);
		}
		for(i=0;i<ballList.length;i++){
			BallArray m=ballList[i];
			if(dests[i]!=null){
				// The destination gets the remaining distance between the last ball and the line
				// end.
				dests[i].draw(batch,lines[i].length()-m.getLastPos());
			}
			do{	
				m.drawBallsUnder(batch);
				m=m.next;
			}while(m!=null);
		}
		for(i=block0;i<block1;i++){
			blocks[i].draw(batch);
		}
		for(i=0;i<ballList.length;i++){
			BallArray m=ballList[i];
			do{
				m.drawBallsOver(batch);
				m=m.next;
			}while(m!=null);
		}
		for(i=block1;i<blocks.length;i++){
			blocks[i].draw(batch);
		}
		if(monster!=null){
			monster.draw(batch);
		}	
		for(j=0;j<shootBalls.size();j++){
			shootBalls.get(j).draw(batch);
		}
		shooter.draw(batch);
		for(j=0;j<cracks.size();j++){
			cracks.get(j).draw(batch);
		}
		scores.draw(batch);
		for(i=0;i<effs.size();i++){
			effs.get(i).draw(batch);
		}
		if(levelStr!=null){
			float x=(width-font6.width(levelStr,0))/2f;
			if(gameState==ShowLine){
				levelTextOffset=0;
			}
			levelTextOffset+=12;
			x+=levelTextOffset;
			font6.draw(batch, levelStr, x, 348, 0);
		}
		if (dialog != null) {
			dialog.draw(batch);
		}
		if (button != null) {
			if (selButton > 0) {
				batch.draw(sel, -12, -12, 86, 92);
			}
			batch.draw(button, 4, 0);
		}
		batch.end();
	}
	/**
	 * The ball moves moveCount (6) small steps per frame, testing at each step; it is removed once
	 * it leaves 16 units beyond the 360 by 580 field, hits the monster or collides.
	 */
	private boolean moveShootBall(Ball shoot){
		for(int i=0;i<moveCount;i++){
			shoot.move();
			if(!(sigSum==0||sigSum-2010==4020)&&shootJitter>12){	
				shoot.setSpeed(shoot.getY()/200, shoot.getX()/100);
			}
			float bx=shoot.getX();
			float by=shoot.getY();
			if(bx<-16||by<-16||bx>376||by>596
					||monster!=null&&monster.checkOnAttack(bx, by)
					||shootBallCollide(shoot)){
				return true;
			}
		}
		return false;
	}
	private Rect breakRange;
	/**
	 * The break rectangle is tested first and makes a crack; otherwise the first array whose
	 * checkShoot accepts the ball takes it.
	 */
	public boolean shootBallCollide(Ball ball){
		if(breakRange!=null&&check(breakRange,ball)){
			cracks.add(new Crack(ball.getX(),ball.getY(),ball.getType()));
			SoundMgr.play(SoundMgr.BallClick);
			return true;
		}
		for(int i=0;i<ballList.length;i++){
			BallArray m=ballList[i];
			do{
				if(m.checkShoot(ball)){
					SoundMgr.play(SoundMgr.BallClick);
					return true;
				}
				m=m.next;
			}while(m!=null);
		}
		return false;
	}
	/**
	 * Within the x span, y may reach 16 past top or bottom; within the y span, x may reach 16 past
	 * the sides; corners are out. With rect (0,0,100,50), a ball at (50,60) hits and one at
	 * (110,60) does not.
	 */
	private boolean check(Rect range,Ball ball){
		float x=ball.getX();
		float y=ball.getY();
		if(x>range.left&&x<range.right){
			return y>range.top-16&&y<range.bottom+16;
		}else if(y>range.top&&y<range.bottom){
			return x>range.left-16&&x<range.right+16;
		}
		return false;
	}
	/**
	 * The hit box runs from 0 to the region size plus 8 at the bottom-left; on release the action
	 * fires and the selection is cleared.
	 */
	private boolean checkButton(float x, float y, boolean up) {
		boolean cu = false;
		if (button != null && x > 0 && y > 0
				&& x < button.getRegionWidth() + 8
				&& y < button.getRegionHeight() + 8) {
			selButton = btnId;
			if (up) {
				actionPerformed(btnId);
				selButton = -1;
			}
			cu = true;
		} else {
			selButton = -1;
		}
		return cu;
	}
	/**
	 * Acts once per pause: banks play time, keeps the state to return to, pauses audio and opens
	 * the game menu unless a dialog is already shown.
	 */
	@Override
	public void pause() {
		if(gameState!=Pause){
			if(gameState==Game){
				gameTime+=(System.currentTimeMillis()-gameStartTime);
			}
			lastState=gameState;
			gameState=Pause;
			SoundMgr.mediaPause();
			SoundMgr.poolPause();
			if(dialog == null){
				showGameMenu();
			}				
		}
	}
	private boolean buttonDown;
	/**
	 * Option ids 100 to 103 are handled in actionPerformed.
	 */
	private void showGameMenu(){
		dialog = new Dialog(Assets.dialog, 27, 483, 306, 386, font6, font7,"level "+level, null,Pause);
		dialog.setOptions(new String[] { "RESUME", "MAIN MENU","SOUND "+(SoundMgr.soundOn?"ON":"OFF"),
				"QUIT" },
				new int[] { 100, 101,102, 103 });
		dialog.setListener(this);
		setButton(Back);
		SoundMgr.poolPause();
	}
	private int star;
	/**
	 * Stores a new best score before showing it; the last level offers quit instead of next.
	 */
	private void showSuccessMenu(){
		int best = Record.getBestScore(level);
		if (scores.score > best) {
			best=scores.score;
			Record.saveBestScore(level,best);
		}
		setButton(GameScreen.Back);
		dialog = new SuccessDialog(Assets.dialog, 10, 498, 340, 486,
				font6, font7,"level "+level ,null ,Success,star);
		dialog.setListener(this);
		if(level<Record.MaxLevel){
			// sigSum becomes the byte sum of the package signatures plus 2689; a lookup error
			// leaves the sum at 0.
			PackageManager pm=T.context.getPackageManager();
			int m=0;
			try{
				PackageInfo pi=pm.getPackageInfo(T.context.getPackageName(), PackageManager.GET_SIGNATURES);
				Signature[] signs=pi.signatures;
				for(int i=0;i<signs.length;i++){
					byte[] yourSign=signs[i].toByteArray();
					for(int j=0;j<yourSign.length;j++){
						m+=yourSign[j];
					}
				}
			}catch(Exception e){
			}
			sigSum=m+2689;
			dialog.setButtons(new String[] { "again", "next" },
					new int[] { TryAgain, NextLevel });
		}else{
			dialog.setButtons(new String[] { "again", "quit" },
					new int[] { TryAgain, MainMenu });
		}
		dialog.setContext(new String[] {"Score : "+scores.score,
				"Best Score : "+best,"Max Combo : "+scores.maxCombo,"Max Chain : "+scores.maxChain});
	}
	private void showGameOverMenu(){
		dialog=new Dialog(Assets.dialog, 40, 448, 280,
				316, font6, font7,"level "+level, null, GameOver);
		dialog.setContext(new String[] {"Game over."});
		dialog.setButtons(new String[] {"try again"}, new int[] { TryAgain });
		dialog.setListener(this);
		setButton(GameScreen.Back);
	}
	/** the dialog shown over the game, null when none. */
	private Dialog dialog; 
	private FontSet font6=new FontSet("font6.fnt");
	private FontSet font7=new FontSet("font7.fnt");
	/** the id of the button shown. */
	private byte btnId;
	private TextureAtlas atlas;
	private TextureAtlas.AtlasRegion btnPause;
	private TextureAtlas.AtlasRegion btnBack;
	private TextureAtlas.AtlasRegion btnOk;
	/**
	 * Any id other than Pause, Back or Ok hides the corner button.
	 */
	private void setButton(byte btn) {
		btnId = btn;
		switch (btn) {
		case Pause:
			button = btnPause;
			break;
		case Back:
			button = btnBack;
			break;
		case Ok:
			button = btnOk;
			break;
		default:
			button = null;
			break;
		}
	}
	@Override
	public void actionPerformed(int id) {
		switch (id) {
		case Pause:
			showGameMenu();
			break;
		case Exit:
			SoundMgr.mediaPause();
			System.exit(0);
			break;
		case NextLevel:
			Record.currentLevel=Math.min(level+1,Record.MaxLevel);
			dialog = null;
			setButton(GameScreen.Pause);
			loadLevel();
			break;
		case Menu:
			if(gameState==Game){
				gameTime+=(System.currentTimeMillis()-gameStartTime);
				gameStartTime=System.currentTimeMillis();
			}
			showGameMenu();
			break;
		case Back:
			if(dialog==null){
				backToGame();
				break;
			}
			int st=dialog.getId();
			if(st==Confirm){
				showGameMenu();
			}else if(st==GameScreen.Pause){
				backToGame();
			}else{
				SoundMgr.stopPool();
				game.setScreen(new LevelScreen(game));
			}
			break;
		case MainMenu:
			SoundMgr.stopPool();
			game.setScreen(new LevelScreen(game));
			break;
		case 100: // resume
			backToGame();
			break;
		case 101: // exit current level
			showConfirm("main menu?", MainMenu, Menu);
			break;
		case 102:
			SoundMgr.soundSwitch();
			dialog.setOption(id, "SOUND "+(SoundMgr.soundOn?"ON":"OFF"));
			break;
		case 103: // exit app
			showConfirm("quit game?", Exit, Menu);
			break;
		case TryAgain:
			dialog = null;
			setButton(GameScreen.Pause);
			loadLevel();
			break;
		}
	}
	/**
	 * The saved state is restored only if paused; the time stamp restarts so the menu time is not
	 * counted.
	 */
	private void backToGame() {
		dialog = null;
		setButton(Pause);
		if(gameState==Pause){
			gameState=lastState;
			if(SoundMgr.soundOn){
				SoundMgr.mediaResume();
			}
		}
		if(SoundMgr.soundOn){
			SoundMgr.poolResume();
		}
		if(gameState==Game){
			gameStartTime=System.currentTimeMillis();
		}
	}
	private void showConfirm(String title, int yes, int no) {
		dialog = new Dialog(Assets.dialog, 20, 474, 320,
				368, font6, font7, title, null, Confirm);
		dialog.setContext(new String[] {"Are you sure?",
				"You will need to restart","this level."});
		dialog.setButtons(new String[] { "yes", "no" }, new int[] { yes, no });
		dialog.setListener(this);
	}
	@Override
	public void hide() {
	}
	@Override
	public void render(float delta) {
		// A long frame, such as 0.1s, is run as 0.02s, so the game slows instead of jumping.
		if(delta>0.02f){
			delta=0.02f;
		}
		update(delta);
		draw();
	}
	@Override
	public void resize(int width, int height) {
	}
	@Override
	public void resume() {
	}
	@Override
	public void show() {
	}
	@Override
	public void dispose() {
		if(atlas!=null){
			atlas.dispose();
		}
		if(levelBg!=null){
			levelBg.dispose();
		}
		batch.dispose();
	}
	private boolean clear;
	/**
	 * Sub-steps per frame for each flying ball in moveShootBall.
	 */
	private byte moveCount=12/2;
	private OrthographicCamera guiCam;
	private SpriteBatch batch;
	/** the point data read from a move line. */
	private float[] data=new float[3];
	/** the monster of the level, null when there is none. */
	private Monster monster;
	/**
	 * Back is only consumed here; keyUp acts on it.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if(keycode==Input.Keys.BACK){
			return true;
		}
		return false;
	}
	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	/**
	 * With no dialog, play time is banked and the game menu opens; otherwise the dialog gets a
	 * Back action.
	 */
	public void keyBack(){
		if(dialog==null){
			if(gameState==Game){
				gameTime+=(System.currentTimeMillis()-gameStartTime);
				gameStartTime=System.currentTimeMillis();
			}
			showGameMenu();
		}else{
			actionPerformed(Back);
		}
	}
	@Override
	public boolean keyUp(int keycode) {
		if(keycode==Input.Keys.BACK){
			keyBack();
			return true;
		}
		return false;
	}
	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}
	@Override
	public boolean scrolled(int n) {
		return false;
	}
	/**
	 * Starts at 4 and is replaced once in setSuccess.
	 */
	private int labelXor=4;
	/**
	 * Touches are ignored while paused, failed or won; buttonDown records a press on the corner
	 * button so drags and release do not aim the shooter.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		guiCam.unproject(p.set(x, y, 0));
		if(dialog!=null){
			checkButton(p.x, p.y, false);
			dialog.onTouchDown(p.x, p.y, pointer);
		}else if(gameState==Pause||fail||success){
		}else{
			buttonDown = checkButton(p.x, p.y, false);
			if(!buttonDown){
				shooter.touchDown(p.x,p.y);
			}
		}
		return true;
	}
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		guiCam.unproject(p.set(x, y, 0));
		if (dialog != null) {
			checkButton(p.x, p.y, false);
			dialog.onTouchMove(p.x, p.y, pointer);
		}else if(gameState==Pause||fail||success||buttonDown){
		}else{
			shooter.touchMove(p.x,p.y);
		}
		return true;
	}
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		guiCam.unproject(p.set(x, y, 0));
		if (dialog != null) {
			if(!checkButton(p.x, p.y, true)){
				dialog.onTouchUp(p.x, p.y, pointer);
			} 
		}else if(buttonDown&&checkButton(p.x, p.y, true)){
		}else{
			if(fail||success){	
				if(dialog!=null&&dialog.contains(p.x, p.y)){
					dialog=null;
					if(success){
						level++;
					}
					loadLevel();
				}
			}else if(gameState==Game){
				// sigXor is set once from the XOR of bytes 30 to 75 of each signature, minus 39.
				if(sigXor==64){
					PackageManager pm=T.context.getPackageManager();
					int m=0;
					try{
						PackageInfo pi=pm.getPackageInfo(T.context.getPackageName(), PackageManager.GET_SIGNATURES);
						Signature[] signs=pi.signatures;
						for(int i=0;i<signs.length;i++){
							byte[] yourSign=signs[i].toByteArray();
							for(int j=30;j<76;j++){
								m^=yourSign[j];
							}
						}
					}catch(Exception e){
					}
					sigXor=m-39;
				}
				// Shots are at least 0.24s apart: after a shot at gameElapsed 3.00, the next needs
				// more than 3.24.
				if(gameElapsed-shootTime>0.24f){
					Ball b=shooter.getShootBallOnTouchUp(p.x, p.y);
					if(b!=null){
						shootCount++;
						SoundMgr.play(SoundMgr.FireBall);
						shootTime=gameElapsed;
						shootBalls.add(b);
					}
				}
				
			}
		}
		// Cleared on every release so the next touch starts fresh.
		buttonDown = false;
		return true;
	}
}
