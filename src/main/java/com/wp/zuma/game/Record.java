package com.wp.zuma.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.wp.zuma.T;

/**
 * 游戏纪录
 */
public class Record {
	public static final int LevelEasy = 0; //简单
	public static final int LevelMedium = 1;//普通
	public static final int LevelHard = 2;//困难
	
	public static final int MaxLevel = 67;	//最大关卡
	private static SharedPreferences shared;
	private static int grade = 0;	//难度级别
	public static int currentLevel = 1;//当前关卡

	/**
	 * 加载存档记录
	 */
	public static void load(){
		// This must run before any other method here, because every read and write goes through
		// shared.
		shared = T.context.getSharedPreferences("record", Context.MODE_PRIVATE);
		setGrade(LevelEasy);
	}
	
	/**
	 * 设置级别
	 * @param g
	 */
	public static void setGrade(int g){
		grade = g;
		// Switching difficulty moves the current level to that difficulty's unlocked level.
		currentLevel = getUnlockLevel();
	}
	
	/**
	 * 获得级别
	 */
	public static int getGrade(){
		return grade;
	}

	/**获得记录
	 * @param name
	 * @param defaultVal
	 */
	public static boolean getBoolean(String name,boolean defaultVal){
		return shared.getBoolean(name, defaultVal);
	}
	
	public static int getInt(String name,int defaultVal){
		return shared.getInt(name, defaultVal);
	}
	
	public static String getString(String name,String defaultVal){
		return shared.getString(name, defaultVal);
	}
	
	/**保存记录
	 * @param key
	 * @param val
	 */
	public static void save(String key,boolean val){
		Editor editor = shared.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}
	
	public static void save(String key,int val){
		Editor editor = shared.edit();
		editor.putInt(key, val);
		editor.commit();
	}
	
	public static void save(String key,String val){
		Editor editor = shared.edit();
		editor.putString(key, val);
		editor.commit();
	}
	
	/**
	 * 音效是否开启
	 */
	public static boolean soundOn(){
		return shared.getBoolean("sound", true);
	}
	
	/***
	 * 保存音效开关
	 * @param on
	 */
	public static void saveSound(boolean on){
		save("sound", on);
	}
	
	/**获得关卡星数
	 * @param level 关卡
	 */
	public static int getStar(int level){
		// Stars, unlock, best score and total score keys are prefixed with the grade, so each
		// difficulty keeps its own record. The sound switch has no prefix and is shared by all
		// difficulties.
		return shared.getInt(grade+ "star" + level, 0);
	}
	
	/**保存关卡星数
	 * @param level	关卡
	 * @param star	星数
	 */
	public static void saveStar(int level,int star){
		int st = getStar(level);
		// The stored star count only ever goes up.
		if(star > st){
			save(grade + "star" + level, star); 
		}
	}
	
	/**获得已解锁关卡
	 * @return 已解锁关卡
	 */
	public static int getUnlockLevel(){
		// Three levels are unlocked before anything has been saved.
		return shared.getInt(grade+ "unlock", 3);
	}
	
	/**保存已解锁关卡
	 * @param lv 已解锁关卡
	 */
	public static void saveUnlockLevel(int lv){
		int n = getUnlockLevel();
		// The unlocked level only grows and never goes past MaxLevel.
		if(lv > n && lv <= MaxLevel){
			save(grade + "unlock", Math.min(MaxLevel, lv));
		}
	}
	
	/**获得分数纪录
	 * @param level	关卡
	 */
	public static int getBestScore(int level){
		return shared.getInt(grade + "best" + level, 0);
	}
	
	/**
	 * 保存最高纪录
	 * @param level
	 * @param score
	 */
	public static void saveBestScore(int level, int score){
		 // This overwrites without comparing, so the caller decides whether the score is a new
		 // best.
		 save(grade + "best" + level, score);
	}
	
	/**全部分数
	 */
	public static int getScore(){
		return shared.getInt(grade + "score", 0);
	}
	
	/**全部分数
	 * @param score
	 */
	public static void saveScore(int score){
		save(grade + "score", score);
	}

}
