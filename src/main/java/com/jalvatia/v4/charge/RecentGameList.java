/*
 * Keeps a most-recent-first list of game id strings together with its JSON text. parse accepts
 * either an object holding a "games" array or a bare array of {"id": ...} objects. addGame moves
 * an id to the front, drops case-insensitive duplicates, caps the list at maxSize and rebuilds the
 * JSON that toString returns. Parse errors are logged, and an instance is still returned.
 */
package com.jalvatia.v4.charge;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalvatia.v4.network.ExceptionLog;

final public class RecentGameList{
	protected ArrayList<String> games = new ArrayList<String>();
	protected int maxSize = 20;
	protected String json = "";
	
	private static String toJson(ArrayList<String> gameLst){
		try{
			JSONArray arr = new JSONArray();
			for(int i=0; i< gameLst.size(); i++){
				JSONObject obj = new JSONObject();
				obj.put("id", gameLst.get(i));
				arr.put(obj);
			}
			JSONObject game = new JSONObject();
			game.put("games", arr);
			return game.toString();
		}
		catch(Exception e){
			Log.e("makeJsonStringByList", ExceptionLog.stackTraceToString(e));
		}		
		// Reached only when building the JSON throws, so addGame then stores an empty string as
		// the JSON text.
		return "";
	}    
	
	private void loadIds(JSONArray arr, String str) throws JSONException{
	    // The raw input is kept as the JSON text, so toString returns it unchanged until the first
	    // addGame rebuilds it.
	    json = str;
		games.clear();
	    final int K = arr.length();
	    for(int i=0; i< K; i++){
	    	JSONObject obj = arr.getJSONObject(i);
	    	String val = obj.getString("id");
	    	games.add(val);
	    }
	}
	
	public static RecentGameList parse(String json){
		RecentGameList gameList = new RecentGameList();
		try{
			if(json!=null && json.length()>0){
				JSONArray arr = null;
				// A leading brace means the wrapped {"games": [...]} form; any other non-empty
				// text is read as a bare array.
				if(json.startsWith("{")){
					JSONObject obj = new JSONObject(json);
					arr = obj.getJSONArray("games");
				}
				else{
					arr = new JSONArray(json);
				}
				if(arr!=null)
					gameList.loadIds(arr, json);
			}
		}
		catch(Exception e) {
			Log.e("RecentGameList.Parse", ExceptionLog.stackTraceToString(e));
		}
		
		return gameList;
	}
	
	public final void addGame(String gameId){
		try{
			ArrayList<String> oldList = games;
			
			games = new ArrayList<String>();
			games.add(gameId);
			for(int i=0; i<oldList.size(); i++){
				String old = oldList.get(i);
				// Example with maxSize 20: adding "b" to [a, B, c] gives [b, a, c], because "B" is
				// skipped as a case-insensitive duplicate of the new front entry.
				if(!old.equalsIgnoreCase(gameId) && games.size()<maxSize)
					games.add(old);
			}
			json = toJson(games);
		}
		catch(Exception e){
			Log.e("AddGame", ExceptionLog.stackTraceToString(e));
		}
	}
	
	@Override
	public final String toString(){
		return json;
	}
}
