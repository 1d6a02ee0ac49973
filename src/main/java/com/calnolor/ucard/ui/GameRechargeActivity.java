/*
 * Lets the user pick an entry from a game catalogue for a recharge. onCreate reads the recharge
 * type, then loadGames either reuses the catalogue cached in appContext.gameList or shows progress
 * and runs GameRechargeListLoader on ExecutorUtil. loadCatalog takes the cached catalogue and
 * filterGames copies the entries of the wanted type. It gives each copy pinyin letters and sorts
 * the copies with GameRechargeComparator, and showGames binds them to the QueryListView. The
 * filtered list is also stored as the view's tag, and saveSelectedGame reads the chosen entry from
 * that tag into params.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.GameChargeList;
import com.jalvatia.v4.charge.GameListItem;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.PinyinUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class GameRechargeActivity extends CommonActivity {
	/**
	 * Read from the "type" extra and stays 0 when the extra is absent. Only 1 gives the
	 * game-recharge header, and 5 also admits type-3 entries.
	 */
	private int rechargeType;
	
	/**
	 * 展示用的游戏列表。
	 */
	private QueryListView gameList;
	/**
	 * 完整的游戏列表。
	 */
	protected GameChargeList gameCatalog = null;
	
	/**
	 * 用来装载用于显示的游戏名称列表的数组。
	 */
	protected ArrayList<GameListItem> games = null; 

	
	/**
	 * 对话框的处理。
	 */
	protected DialogInterface.OnClickListener okListener = new GameRechargeDialogListener(this);
	
	/**
	 * 显示请选择游戏。
	 */
	private void showGames() {
		// With no games, the adapter wraps an empty list and the view shows no rows.
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
		GameListItem game;
		Map<String, String> m;
		if ( games == null || games.size() < 0 ) {
			
		}
		else {
			String[] gameNames = new String[games.size()];
			for ( int i=0; i<games.size(); ++i ) {
				game = games.get(i);
				m = new HashMap<String, String>();
				m.put("text1", game.getName());
				m.put("code", game.getId());
				m.put("text2", game.getPrompt());
				data.add((HashMap<String, String>) m);
				gameNames[i] = game.getName();
			}
		}
		// Only text1 (the name) and text2 (the prompt) are bound to views; code stays only in the
		// row map.
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.game_item, 
				new String[]{"text1", "text2"}, 
				new int[]{android.R.id.text1, android.R.id.text2});
		gameList.setData(adapter, selectListener, changeListener);
		// The tag holds the same list the rows were built from, so a row index maps straight to a
		// GameListItem in saveSelectedGame.
		gameList.setTag(games);
	}
	
	/**
	 * 加载游戏目录。
	 * @param forRefresh 强制刷新。
	 */
	private void loadGames(boolean forRefresh) {
		try {
			// The cache is reused only when the caller does not force a refresh and it has
			// entries. onCreate passes false and initContent passes true.
			if ( !forRefresh && appContext.gameList != null && appContext.gameList.getCount() > 0 ) {
				loadCatalog();
			}
			else {
				showProgress(getResources().getString(R.string.msg_loading));
				ExecutorUtil.execute(new GameRechargeListLoader(this, forRefresh));
				
			}
			
		}
		catch(Exception e) {
			// Any failure here is logged and reported with a plain dialog; games keeps its
			// previous value.
			Log.e("ChargeCommonActivity", ExceptionLog.stackTraceToString(e));
			AlertDialog dlg = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("处理出错！")
				.setPositiveButton(getResources().getString(R.string.msg_ok), null)
				.show();
		}
		
	}
	
	private void filterGames() {
		if ( gameCatalog != null ) {
			int cnt = gameCatalog.getCount();
			// An empty catalogue shows a dialog whose button runs okListener, instead of a list.
			if ( cnt <= 0 ) {
				AlertDialog dlg = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("没有可选择的游戏，敬请期待！")
					.setPositiveButton(getResources().getString(R.string.msg_ok), okListener)
					.show();
			}
			else {
				games = new ArrayList<GameListItem>();
				GameListItem game;
				
				Locale defaultLocale = Locale.getDefault();
				// Type 5 also admits type-3 entries. From entries typed 5, 3 and 1, the first two
				// are kept. Other types need an exact match.
				if ( rechargeType == 5 ) {
					for ( int i=0; i<cnt; ++i ) {
						// A copy takes the pinyin letters, so the catalogue keeps the server's
						// letters, which the search matches. The lowercase step uses the default locale.
						game = new GameListItem(gameCatalog.getItem(i));
						game.setLetters(PinyinUtil.toPinyin(game.getName().toLowerCase(defaultLocale)));
						if ( game.getType() == rechargeType || game.getType() == 3 ) games.add(game);
					}
				}
				else {
					for ( int i=0; i<cnt; ++i ) {
						game = new GameListItem(gameCatalog.getItem(i));
						game.setLetters(PinyinUtil.toPinyin(game.getName().toLowerCase(defaultLocale)));
						if ( game.getType() == rechargeType ) games.add(game);
					}
				}
				// Sorting happens after filtering, so row indices refer to the sorted order.
				Collections.sort(games, new GameRechargeComparator(this));
				showGames();
				
			}
		}
	}
	
	Handler handler = new GameRechargeHandler(this); 
	
	@Override
	protected final void initContent() {
		// A forced refresh skips the cached catalogue and always reloads.
		loadGames(true);	
	}
	
	/**
	 * 确保已捕获一个游戏。
	 */
	protected final boolean saveSelectedGame(int index) {
		try {
			GameListItem selectedItem = null;
			// A negative index means nothing was picked and leads to the selection prompt.
			if ( index >= 0 ) {
				selectedItem = (GameListItem) ((ArrayList<GameListItem>) gameList.getTag()).get(index);
			}
			String id, gName;
			
			if ( selectedItem != null ) {
				id = selectedItem.getId();
				gName = selectedItem.getName();
				
				// Stores the id with the label 产品名称 and the game's name, then the prompt under
				// gamePrompt with an empty label and text.
				params.putString("id", id, "产品名称" , gName, 0);
				params.putString("gamePrompt", selectedItem.getPrompt(), "" , "", 3);
				return true;
			}
			else {
				AlertDialog dlg = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("请选择一款游戏！")
					.setPositiveButton(getResources().getString(R.string.msg_ok), null)
					.show();
				// false tells the caller that no game was saved.
				return false;
			}
		}
		catch(Exception e) {
			Log.e("saveGameName", "产生例外：" +  ExceptionLog.stackTraceToString(e));
			AlertDialog dlg = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("数据处理出错！")
				.setPositiveButton(getResources().getString(R.string.msg_ok), null)
				.show();
		}
		// Reached only after an exception, for example an index past the end of the tagged list.
		return false;
	}
	/**
	 * Both listeners are field initialisers, so they exist before showGames hands them to the list
	 * view.
	 */
	private LetterPositionProvider selectListener = new GameRechargeLetterIndexFinder(this);
	/**
	 * 选项改变监听器。
	 */
	private IndexSelectionListener changeListener = new GameRechargeSelectionListener(this);

	/**
	 * 加载游戏目录。
	 */
	protected final void loadCatalog() {
		// Reads the shared catalogue from appContext; a null catalogue shows a dialog instead of
		// filtering.
		gameCatalog = appContext.gameList;
		if ( gameCatalog == null ) {
			AlertDialog dlg = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("没有可选择的游戏！")
				.setPositiveButton(getResources().getString(R.string.msg_ok), okListener)
				.show();
		}
		else {
			filterGames();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_game_list);
		Bundle extras = getIntent().getExtras();
		if ( extras != null && extras.containsKey("type") ) {
			rechargeType = extras.getInt("type", 1);
		}
		if ( rechargeType == 1 ) {
			setHeader(true, getResources().getString(R.string.title_game_recharge), 0);
		}
		else {
			setHeader(true, getResources().getString(R.string.title_mobile_recharge), 0);
		}
		gameList = (QueryListView)findViewById(R.id.list_view);
		// Reuses a non-empty cached catalogue instead of loading again.
		loadGames(false);
		
		showMenuDialog();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The pause and resume events are passed to TCAgent after the base class handles them.
		TCAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
}
