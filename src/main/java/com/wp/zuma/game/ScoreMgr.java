/*
 * Tracks the current level's score against its target, plus a saved running total, and turns each
 * clear into points, a combo bonus, a sound and a floating ScoreShow. update advances a timer and
 * decides whether the next add falls inside the combo window, so it must run between adds for
 * combos to build. draw renders the floating scores, a target bar, a blinking combo timer bar and
 * the right-aligned total. getResult turns the level's statistics into zero to three stars.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.wp.zuma.Assets;
import com.wp.zuma.FontSet;

import java.util.ArrayList;
import java.util.List;

public class ScoreMgr {
	public int score;
	public int maxCombo;
	public int maxChain;
	private int combo;
	private GameScreen game;
	private List<ScoreShow> scores = new ArrayList<ScoreShow>();
	private FontSet font;
	private int target;	//目标
	private String comboStr;
	/**
	 * Time of the last colour clear; the far-negative start keeps the first clear out of the combo
	 * window.
	 */
	private float lastTime = -9999;
	private float timer;
	/**
	 * Seconds after a clear during which the next clear counts as a combo.
	 */
	private float comboTime = 2.6f;
	/**
	 * Set by update: true while the combo window opened at lastTime is still running.
	 */
	private boolean in;
	private TextureAtlas.AtlasRegion[] scoreBg = new TextureAtlas.AtlasRegion[3];
	private TextureAtlas.AtlasRegion[] prgs = new TextureAtlas.AtlasRegion[11];
	private Texture proTx;
	private int proSrcX, proSrcY;
	/**
	 * Bar value shown by drawProgress, which climbs one point per frame toward the real score.
	 */
	private int increase;
	private int clearCount;
	private int clearBallCount;
	private int totalCombo;
	/**
	 * Frame counter for blinking the combo bar; add resets it.
	 */
	private int flag = 0;
	/**
	 * Running total across levels, loaded from Record and written back by saveScore.
	 */
	private int totalScore;
	
	public ScoreMgr(GameScreen game) {
		this.game = game;
		totalScore = Record.getScore();
		for (int i = 0; i < scoreBg.length; i++) {
			scoreBg[i] = Assets.gameAtlas.findRegion("score" + i);
		}
		for (int i = 0; i < prgs.length; i++) {
			prgs[i] = Assets.gameAtlas.findRegion("prg" + i);
		}
		proTx = prgs[8].getTexture();
		proSrcX = prgs[8].getRegionX();
		proSrcY = prgs[8].getRegionY();
		font = new FontSet("font2.fnt");
	}
	
	public boolean isEnd(){
		return score >= target;
	}
	
	public void saveScore(){
		Record.saveScore(totalScore);
	}

	public void setLevel(int level, int length) {
		// For Easy (grade 0) the grade term is -600, so level 5 gives 4200 + 300 - 600 = 3900.
		target = 4200+ level * 60 + (Record.getGrade() - 1) * 600;
	}
	
	public void reset(){
		scores.clear();
		timer = 0;
		lastTime = -9999;
		combo = 0;
		this.score = 0;
		maxCombo = 0;
		maxChain = 0;
		increase = 0;
		clearCount = 0;
		clearBallCount = 0;
		totalCombo = 0;
	}
	
	/**
	 * 获得游戏得分星数
	 */
	public int getResult(){
		lastTime = -9999;
		// Each ratio keeps two decimals by integer division before the float divide: 10 clears
		// from 16 shots gives 1000 / 16 = 62, so r1 = 0.62. clearCount and game.shootCount must be
		// nonzero here.
		float r1 =  clearCount * 100 / game.shootCount / 100f;
		float r2 =  totalCombo * 100 / clearCount / 100f;
		float r3 =  clearBallCount * 100 / clearCount / 100f;
		float r4 =  score * 100 / clearCount / 100f;
		int t1 = 60;
		int t2 = 50;
		int t3 = 20;
		int t4 = 20;
		// Each term weighs how far a ratio sits above its baseline, e.g. r1 = 0.62 gives 0.12 * 60
		// = 7.2.
		float a1 = (r1 - 0.5f) * t1 * 1f;
		float a2 = (r2 - 0.75f) * t2 * 1.2f;
		float a3 = (r3 - 3f) * t3 * 4f;
		float a4 = (r4 - 40f) * t4 / 100;
		// The weighted sum is scaled by 100 / 150; above 19 earns three stars, above 10 two, above
		// 4 one.
		float rs = (a1 + a2 + a3 + a4) * 100f / (t1+t2+t3+t4);
		return rs > 19 ? 3 :(rs > 10 ? 2 : (rs > 4 ? 1 : 0));
	}
	
	/**
	 * 添加分数
	 * @param type	消除的颜色
	 * @param size	个数
	 * @param x		位置
	 * @param y		位置
	 */
	public void add(int type ,int size,int x,int y){
		clearCount++;
		clearBallCount += size;
		flag = 0;
		int add = 0;
		int sc = size * 10;
		comboStr = null;
		// Inside the window the combo grows and earns combo * 10 extra: a 3-ball clear at combo 2
		// scores 30 + 20 = 50.
		if(in){
			totalCombo++;
			if(++combo > maxCombo){
				maxCombo = combo;
			}
			if(size > maxChain){
				maxChain = size;
			}
			comboStr = "combo x" + combo + " +" + combo * 10;
			add = combo * 10;
		}else {
			// Outside the window a clear starts a new run at combo 1 with no bonus.
			combo = 1;
		}
		score += sc + add;
		totalScore += sc + add;
		ScoreShow s = new ScoreShow(type,x, y, sc,comboStr);
		scores.add(s);
		// Restarting the window here lets later updates keep in true for comboTime more seconds.
		lastTime = timer;
		if(combo == 1){
			SoundMgr.play(SoundMgr.Dest1);
		}else if(combo == 2){
			SoundMgr.play(SoundMgr.Dest2);
		}else if(combo == 3){
			SoundMgr.play(SoundMgr.Dest3);
		}else if(combo == 4){
			SoundMgr.play(SoundMgr.Dest4);
		}else {
			SoundMgr.play(SoundMgr.Dest5);
		}
	}
	
	/**
	 * 添加分数
	 * @param size 分数
	 * @param x	分数显示坐标
	 * @param y
	 */
	public void add(int size, float x, float y){
		score += size;
		totalScore += size;
		// Type 5 picks the font used for these direct score pops.
		ScoreShow s = new ScoreShow(5, x, y, size, null);
		scores.add(s);
	}
	
	/**
	 * 刷新分数
	 * @param delta
	 */
	public void update(float delta){
		timer +=delta;
		in = timer - lastTime < comboTime;
		// Walks backward so removing a finished ScoreShow does not skip the next one.
		for(int i=scores.size() - 1; i>=0; i--){
			if(scores.get(i).update(delta)){
				scores.remove(i);
			}
		}
	}
	
	/**
	 * 画分数
	 * @param batch
	 */
	public void draw(SpriteBatch batch){
		for(int i=0;i<scores.size();i++){
			scores.get(i).draw(batch);
		}
		drawProgress(batch);
		if(in){
			drawComboProgress(batch);
		}
		for(int i=0, x=4; i<7; i++){
			// (i + 4) / 5 maps i = 0 to piece 0, i = 1..5 to piece 1 and i = 6 to piece 2, giving
			// a left end, five middle pieces and a right end laid side by side.
			TextureAtlas.AtlasRegion r = scoreBg[ (i + 4) / 5];
			batch.draw(r, x, GameScreen.height - r.getRegionHeight());
			x += r.getRegionWidth();
		}
		
		int num = totalScore;
		// Counts digits, zero counting as one, so the total ends at x = 133: 1234 has four digits
		// and starts at 133 - 72 = 61.
		int count = num == 0 ? 1 : 0;
		int size = 18;
		while(num > 0){
			num /= 10;
			count++;
		}
		font.draw(batch, totalScore, 133 - size * count, 552, size);
	}

	/**
	 * Raises the target by 3400 per unit of a.
	 */
	public void setTarget(int a){
		target += a * 3400;
	}
	
	/**
	 * 目标分数进度
	 * @param batch
	 */
	private void drawProgress(SpriteBatch batch) {
		int x = 117;
		int y = 540;
		for(int i=0;i<180;i += 20){
			batch.draw(prgs[ 6 ], 157+i, y);
		}
		batch.draw(prgs[ 7 ], x, 553);
		if(increase < Math.min(score, target)){
			increase++;
		}
		// Fill width out of 152 px; the source is cut from the right end of region 8, so the fill
		// grows by revealing more of it.
		int pw = increase * 152 / target;
		int w8 = prgs[ 8 ].getRegionWidth();
		int h8 = prgs[ 8 ].getRegionHeight();
		batch.draw(proTx, 177,  553, proSrcX + w8 - pw, proSrcY, pw, h8);
		batch.draw(prgs[ 0 ],143,570);
		batch.draw(prgs[ 1 ],143,538);
		batch.draw(prgs[ 2 ],x,539);
		batch.draw(prgs[ 3 ],311,570);
		batch.draw(prgs[ 4 ],311,539);
		batch.draw(prgs[ 5 ],328,538);
	}
	
	/**
	 * 一定时间内连续消除
	 * @param batch
	 */
	private void drawComboProgress(SpriteBatch batch){
		// Remaining share of the combo window as a width out of 140 px: 1.3 s after a clear it is
		// 70.
		float pw = 140 * (comboTime - timer + lastTime) / comboTime;
		// Below 12 px, three of every six frames are skipped so the bar blinks as the window
		// closes.
		if(pw < 12 && flag++ % 6 < 3){
			return;
		}
		int x = 180 >> 1;
		int y = 4;
		for(int i=0;i<100;i += 20){
			batch.draw(prgs[ 6 ], 110, y, 140, prgs[6].getRotatedPackedHeight() / 2f);
		}
		batch.draw(prgs[ 10 ], 110, 10, 140, 10);
		if(pw > 0){
			batch.draw(prgs[ 9 ], 110, 10, pw, 10);
		}
		batch.draw(prgs[ 0 ],103,20,prgs[0].getRegionWidth()/2f, prgs[0].getRotatedPackedHeight() / 2f);
		batch.draw(prgs[ 1 ],103,3,prgs[1].getRegionWidth()/2f, prgs[1].getRotatedPackedHeight() / 2f);
		batch.draw(prgs[ 2 ],x,y,prgs[2].getRegionWidth()/2f, prgs[2].getRotatedPackedHeight() / 2f);
		batch.draw(prgs[ 3 ],237,20,prgs[3].getRegionWidth()/2f, prgs[3].getRotatedPackedHeight() / 2f);
		batch.draw(prgs[ 4 ],237,y,prgs[4].getRegionWidth()/2f, prgs[4].getRotatedPackedHeight() / 2f);
		batch.draw(prgs[ 5 ],245,3,prgs[5].getRegionWidth()/2f, prgs[5].getRotatedPackedHeight() / 2f);
	}

	/**
	 * Sets a fixed target of 2000 in place of the one from setLevel.
	 */
	public void setMonster() {
		target = 2000;
	}
}
