/*
 * Converts Chinese characters in a string to pinyin using a table read from the pinyin.json asset.
 * loadPinyinTable must run first; until then toPinyin copies every character unchanged. The table
 * maps a character code to a comma-separated list of readings. toPinyin uses the first reading
 * minus its last character and copies all other characters through.
 */
package com.jalvatia.v4.update;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.json.JSONObject;

public final class PinyinUtil {
	private static Hashtable<Integer, String> pinyinMap;

	public static String toPinyin(String str) {		
		char[] chars = str.trim().toCharArray();		
		StringBuffer result = new StringBuffer();		
		try {			
			for (int i = 0; i < chars.length; i++) {				
				// Only characters in the range U+4E00 to U+9FA5 are looked up; everything else is
				// appended as is.
				if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
					
					char ch = chars[i];
					String pinyin;
					if (pinyinMap == null) {
						pinyin = new String(new char[] { ch });
					}
					else {
						String pys = pinyinMap.get((int) ch);
						if (pys == null) {
							pinyin = new String(new char[] { ch });
						}
						else {
							String[] pylist = pys.split(",");
							if (pylist.length > 0) {
								// Drops the last character of the first reading: an example entry
								// "zhong1,zhong4" gives "zhong". An empty first reading makes
								// substring throw, and the catch below returns only what was built
								// so far.
								pinyin = pylist[0].substring(0, pylist[0].length() - 1);
							}
							else {
								pinyin = new String(new char[] { ch });
							}
						}
					}
					result.append(pinyin);					
				} else {					
					result.append(Character.toString(chars[i]));					
				}				
			}		
		} catch (Exception e) {			
			e.printStackTrace();		
		}		
		return result.toString();	
	}	

	public static void loadPinyinTable(Context context) {

		// A fresh table replaces any earlier one, so reloading starts from empty.
		pinyinMap = new Hashtable<Integer, String>();
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			is = context.getResources().getAssets().open("pinyin.json");
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				// Each line is handled alone: the text from its first { to its first } is parsed
				// as one object, so every entry must be a flat object on a single line.
				int begin = line.indexOf('{');
				int end = line.indexOf('}');
				if (begin >= 0 && end > begin) {
					try {
						JSONObject json = new JSONObject(line.substring(begin, end + 1));
						String sHex = json.getString("char");
						String sPinyin = json.getString("py");
						// Parses the code as hex: a "char" of "4e2d" becomes 20013.
						int c = Integer.parseInt(sHex, 16);
						pinyinMap.put(c, sPinyin);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
