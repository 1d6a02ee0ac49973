/*
 * Builds a recharge form from the "inputs" array of the "prods" JSON passed in the intent, then
 * leads the user through a chain of dropdowns (game, region, server, role) before passing the
 * checked values to RechargeDetailActivity. The integer stage decides what the submit button does
 * next: fetch regions, fetch servers, fetch roles, or validate and open the detail page. Each list
 * either comes from prodsJson, filtered by the parent choice, or is fetched by a background task;
 * replies are read from regionRequest, serverRequest and roleRequest and cached by key. The games,
 * regions, servers and roles lists must stay in the same order as their spinners' adapters,
 * because selected positions are mapped back through them. When useType is 1, only a 1 to 5 card
 * count is shown and stage starts at 3.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.network.ResultResponse;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

/**
 * Generated controls are recognised by the "target" key of the JSON tag each one carries. The
 * targets game, region, server and role get their own lists and rules. Any other target reads its
 * options from the tag's own "items" array.
 */
@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class RechargeGameMoreInputsActivity extends CommonActivity implements TextWatcher
{
    private Button submitButton = null;
    // The card-count dropdown is used only when useType is 1. In that mode no generated inputs
    // exist.
    private Spinner countSpinner = null;
    // Shared by every Label entry, so the last Label with a non-blank desc decides the text shown.
    private TextView labelView = null;
    // True when prodsJson has a regionsAsyncGet key. The form then runs game, region, server and
    // the stage starts at 0. Otherwise regions come from prodsJson, servers follow the region, and
    // the stage starts at 1.
    private boolean hasRegionsConfig;
   
    
    // Set in onCreate and used to turn the 24 and 48 dp sizes in buildInputControls into pixels.
    // At density 2.0 a row is 96 px tall and the clear button 48 px square.
    private float screenDensity;
    protected InputsButtonClickListener submitListener = new InputsButtonClickListener(this);
    // Holds every generated EditText and Spinner in the order of the inputs array. validateAndSave
    // and findInputByTarget walk it in this order, so the first control with a given target is the
    // one found.
    private ArrayList<View> inputViews = new ArrayList<View>();
    protected JSONObject prodsJson = null;
    // Hold the latest reply for each kind of list. The load methods read these and show their
    // message, or the app default error when one is null.
    ResultResponse regionRequest = null;
    ResultResponse serverRequest = null;
    ResultResponse roleRequest = null;
    // When regionsAsync is true, regions are fetched per game after a game is chosen, and the
    // region row stays hidden until then. serversAsync does the same for servers per region, and
    // loadRegions overwrites it from each region reply.
    boolean regionsAsync = false;
    boolean serversAsync = false;
    // Set at stage 2 to whether the chosen server requires a role.
    boolean roleSelected = false;
    // Filled from the "useraccount" input at stage 2 and used in roleCacheKey and the role
    // request.
    String userAccount = "";
    // Set just before a request is sent, so loadRegions and loadServers cache the reply under the
    // value that asked for it.
    private String pendingGameValue = "";
    private String pendingRegionCode = "";
    // Key of the last role lookup; loadRoles stores a non-empty reply under it.
    String roleCacheKey = "";

    // Keyed by game value, region code and roleCacheKey. A hit shows the stored list without a
    // network request. This class never removes entries, so each lives as long as the activity.
    private HashMap<String, JSONObject> regionCache = new HashMap<String, JSONObject>();
    private HashMap<String, JSONObject> serverCache = new HashMap<String, JSONObject>();
    HashMap<String, JSONObject> roleCache = new HashMap<String, JSONObject>();
    // Filled in initViews with value, id and text. The id is parsed as an int and compared with
    // each child entry's "region" field when filtering locally.
    ArrayList<RoleInfo> games = new ArrayList<RoleInfo>();
    ArrayList<ChargeInfo> regions = new ArrayList<ChargeInfo>();
    // The hasRole flag of the selected entry decides whether stage 2 fetches roles or opens the
    // detail page.
    private ArrayList<OptionInfo> servers = new ArrayList<OptionInfo>();
    private ArrayList<NameInfo> roles = new ArrayList<NameInfo>();

	/**
	 * 提交时的处理阶段：0 获取区域，1 获取区服，2 获取角色，其余直接进入详情页面
	 */
	int stage = 0;
	
    @Override
    protected final void initContent()
    {
        
    }
    
    // 验证并且保存输入
    private boolean validateAndSave()
    {
        // Checks every generated input in order and writes it into params. It stops at the first
        // failure with a toast or dialog and returns false. A tag missing textPropKey, target or
        // prompt makes getString throw, which ends in the generic error dialog.
        // CommonUtils.cardList is replaced only after all inputs pass, so a failed attempt leaves
        // it as it was.
        try
        {
            // The default of 3 means only an explicit useType of 1 turns on the card count.
            int useType = params.getIntValue("useType", 3);
            
            if (useType == 1) // 处理购买张数
            {
                // Positions 0 to 4 map to 1 to 5 cards. With no selection the position is -1, so
                // the count is 0 and fails the range check.
                int count = countSpinner.getSelectedItemPosition() + 1;
                if (count <= 0 || count > 5)
                {
                    new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("卡密购买张数错误，最少1张，最多5张！")
                        .setPositiveButton(getResources().getString(R.string.Button_OK), null).show();
                    countSpinner.requestFocus();
                    return false;
                }
                
                String strCount = Integer.toString(count);
                // Stored as an int together with its display text; position 2 gives 3 and "3张".
                params.putInt("productNum", count, "购买数量", strCount + "张");
            }

            for (int i = 0; i < inputViews.size(); i++)
            {
                final View ctl = inputViews.get(i);
                JSONObject tag = (JSONObject) ctl.getTag();
                String textPropKey = tag.getString("textPropKey");
                String target = tag.getString("target");
                // The prompt is unescaped before use because it appears in the toast and is passed
                // to params with the value.
                String prompt = tag.getString("prompt").replace("&amp;", "&"); // 为了正确显示，此处需要进行转义
                prompt = prompt.replace("&nbsp;", " ");
                
                if (ctl instanceof EditText)
                {
                    EditText txt = (EditText)ctl;
                    String value = txt.getText().toString();
                    
                    // An empty field stops validation at once, so later inputs are not checked or
                    // saved.
                    if (value.length() <= 0)
                    {
                        Toast.makeText(this, prompt + "不能为空", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    
                    // A confirmation field is one whose textPropKey ends in "affirm" in any letter
                    // case. Its partner is found by removing the lowercase "affirm" from its
                    // target: target "pwdaffirm" is compared with the field whose target is "pwd".
                    // If no partner exists, the value is saved like an ordinary field.
                    boolean isAffirmary = false;
                    // 此处判断两次输入是否一致
                    if (textPropKey != null && textPropKey.toLowerCase().endsWith("affirm"))
                    {
                        String targetName = target.replace("affirm", "");
                        EditText parent = (EditText)findInputByTarget(targetName);
                        if (parent != null)
                        {
                            if (value.equals(parent.getText().toString()))
                            {
                                isAffirmary = true;
                            }
                            else
                            {
                                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("重复输入的内容不一致！")
                                    .setPositiveButton(getResources().getString(R.string.Button_OK), null).show();
                                parent.requestFocus();
                                return false;
                            }
                        }
                    }
                    
                    // A matching confirmation is still written to params, but with an empty
                    // prompt.
                    if (isAffirmary)
                        prompt = "";
                    params.putString(textPropKey, value, prompt, value, 1);
                }
                else if (ctl instanceof Spinner)
                {
                    Spinner spn = (Spinner)ctl;
                    
                    // saveSpinnerValue also returns true for dropdowns that are skipped or have
                    // empty lists. Only a missing choice among real options reaches this dialog.
                    if (!saveSpinnerValue(spn))
                    {
                        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("请选择有效的数据！")
                            .setPositiveButton(getResources().getString(R.string.Button_OK), null).show();
                        spn.requestFocus();
                        return false;
                    }
                }
            }
            
        }
        catch (Exception ex)
        {
            Log.e("Exception", "产生了例外：" + ExceptionLog.stackTraceToString(ex));
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("数据处理时出错！")
                .setPositiveButton(getResources().getString(R.string.Button_OK), null).show();
            return false;
        }
        
        // This runs after every input has been written, so the list is built from the params just
        // saved.
        CommonUtils.cardList = this.buildProductDetails();
        
        return true;
    }
    
    // 获取游戏选项的当前选择的游戏值
    final String getSelectedGame()
    {
        // The game spinner's position is mapped back through games to its value. With no selection
        // the position is -1, games.get throws, and the catch falls through to the empty string.
        // The same empty string is returned when no game input exists.
        Spinner spinner = (Spinner)findInputByTarget("game");
        if (spinner != null)
        {
            try
            {
                int index = spinner.getSelectedItemPosition();
                RoleInfo re = games.get(index);
                return re.value;
                
            }
            catch (Exception e)
            {
                Log.e("", "产生例外：" + ExceptionLog.stackTraceToString(e));
            }
        }
        return "";
    }
    
    // 获取区域选项的当前选择的区域值
    final String getSelectedRegion()
    {
        // Works like getSelectedGame but uses regions. An empty string here becomes an empty
        // region code in requests and cache keys.
        Spinner spinner = (Spinner)findInputByTarget("region");
        if (spinner != null)
        {
            try
            {
                int index = spinner.getSelectedItemPosition();
                ChargeInfo re = regions.get(index);
                return re.value;
                
            }
            catch (Exception e)
            {
                Log.e("", "产生例外：" + ExceptionLog.stackTraceToString(e));
            }
        }
        
        return "";
    }
    
    // 判断当前选择的服务器是否需要角色
    final boolean isServerSelected()
    {
        // Tells whether the selected server needs a role, using the hasRole flag read from its
        // "role" field. It is false when there is no server input, no selection or an empty server
        // list. An out-of-range position throws inside the try and also leaves false.
        boolean hasRole = false;
        Spinner spinner = (Spinner)findInputByTarget("server");
        if (spinner != null)
        {
            try
            {
                int index = spinner.getSelectedItemPosition();
                if (index == AdapterView.INVALID_POSITION)
                    return false;
                else if (servers.size() <= 0)
                    return false;
                else
                {
                    OptionInfo re = servers.get(index);
                    hasRole = re.hasRole;
                }
                
            }
            catch (Exception e)
            {
                Log.e("", "产生例外：" + ExceptionLog.stackTraceToString(e));
            }
        }
        
        return hasRole;
    }
    
    // 进入商品价格选择页面，把当前的信息传递过去
    final void openDetail()
    {
        // The detail page opens only when validation passes. The bundle is built after the save,
        // so it reflects the params just written.
        if (validateAndSave())
        {
            Intent intent = new Intent(RechargeGameMoreInputsActivity.this, RechargeDetailActivity.class);
            intent.putExtras(buildCurrentBundle());
            startActivity(intent);
        }
    }
    
    // 填充下拉控件的选项，返回选项数目，出错时返回 -1
    private int populateSpinner(Spinner spinner)
    {
        // Fills a spinner according to its tag's target and returns how many options it shows.
        // buildInputControls hides the row when the count is 0 or less, and attaches the selection
        // listener unless it is -1. A tag without "target" gives null here, and the equals call
        // throws, which returns -1.
        ArrayList<String> listData = new ArrayList<String>();
        try
        {
            JSONObject tag = (JSONObject)spinner.getTag();
            String target = JsonUtil.getStringOrNull(tag, "target");
            if (target.equals("game"))
            {
                // 填充游戏控件
                JSONArray games = prodsJson.getJSONArray("games");
                // Only the texts are taken here. games was filled from the same array in
                // initViews, so positions line up.
                for (int i = 0; i < games.length(); i++)
                {
                    listData.add(games.getJSONObject(i).getString("text"));
                }
            }
            else if (target.equals("region"))
            {
                // In the game-driven form, regions depend on the chosen game. When they are
                // fetched asynchronously the spinner stays empty, and the 0 returned hides the row
                // until loadRegions fills it.
                if (hasRegionsConfig)
                {
                    if (!regionsAsync)
                    {
                        // 根据所选游戏过滤区域列表
                        Spinner game = (Spinner)findInputByTarget("game");
                        return populateRegionsForGame(spinner, game);
                    }
                    return 0;
                }
                else
                {
                    // 获取所有的区域列表
                    JSONArray regions = prodsJson.getJSONArray("regions");
                    // In the region-driven form every region in prodsJson is listed, in the same
                    // order initViews used for the regions list.
                    for (int i = 0; i < regions.length(); i++)
                    {
                        listData.add(regions.getJSONObject(i).getString("text"));
                    }
                }
            }
            else if (target.equals("server"))
            {
                // Servers are filtered locally only in the region-driven form with synchronous
                // servers. Every other case starts empty and returns 0, so the row stays hidden
                // until a server list arrives.
                if (!hasRegionsConfig)
                {
                    if (!serversAsync)
                    {
                        // 根据所选区域过滤服务器列表
                        Spinner region = (Spinner)findInputByTarget("region");
                        return populateServersForRegion(spinner, region);
                    }
                }
                return 0;
            }
            else if (target.equals("role"))
            {
                // 填充角色控件
                if (!tag.has("items"))
                    return 0;
                // A role dropdown with no configured items starts empty, and loadRoles or
                // roleCache fill it later. When items exist, roles is rebuilt from them so
                // positions map to values.
                JSONArray items = tag.getJSONArray("items");
                roles.clear();
                for (int i = 0; i < items.length(); i++)
                {
                    JSONObject item = items.getJSONObject(i);
                    listData.add(item.getString("text"));
                    NameInfo info = new NameInfo();
                    info.key = item.getString("text");
                    info.value = item.getString("value");
                    roles.add(info);
                }
            }
            else
            {
                // For any other target, options come from the tag's items array. getControlValue
                // and saveSpinnerValue later read the value from that same array by position.
                JSONArray items = tag.getJSONArray("items");
                for (int i = 0; i < items.length(); i++)
                {
                    listData.add(items.getJSONObject(i).getString("text"));
                }
            }
            
            ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.spinner_selected_color, listData);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            
        }
        catch (Exception e)
        {
            Log.e("updateCustomSpinner", "产生例外：" + ExceptionLog.stackTraceToString(e));
            return -1;
        }
        
        // This is the count of texts added. The region and server branches have already returned
        // their own counts.
        return listData.size();
    }
    
    /**
     * @param spinner 区域选择控件
     * @param game 游戏选择控件
     * @return 列表项数目
     */
    private int populateRegionsForGame(Spinner spinner, Spinner game)
    {
        // Filters the prodsJson regions by the selected game's numeric id. Game id "7" keeps only
        // entries whose "region" field is 7, and a missing field counts as 0. With no game input
        // or no selection, currentGame stays -1 and every entry is kept. An empty regions array
        // sets stage 3, so the next submit goes straight to validation. Async mode, or an error
        // such as a non-numeric id, returns 0.
        try
        {
            if (!regionsAsync)
            {
                int currentGame = -1;
                if (game != null)
                {
                    int index = game.getSelectedItemPosition();
                    if (index >= 0)
                    {
                        RoleInfo rle = games.get(index);
                        String gameid = rle.id;
                        currentGame = Integer.parseInt(gameid);
                    }
                }
                
                JSONArray servers = prodsJson.getJSONArray("regions");
                if (servers.length() <= 0)
                {
                    stage = 3;
                    return 0;
                }
                
                // The count returned is the length of the whole regions array, not the number that
                // matched. It is 0 only when nothing matched.
                return populateRegions(spinner, servers, currentGame);
            }
            
        }
        catch (Exception e)
        {
            Log.e("updateServerSpinnerWithRegion", "产生例外：" + ExceptionLog.stackTraceToString(e));
        }
        
        return 0;
    }
    
    // Rebuilds roles and the role adapter from a reply's roles array in the same order, so
    // positions map to values. The length is taken before the loop, so it is returned even if
    // building the list fails part way.
    private int populateRoles(Spinner spinner, JSONArray roleJson)
    {
        int len = 0;
        try
        {
            roles.clear();
            ArrayList<String> listData = new ArrayList<String>();
            len = roleJson.length();
            for (int i = 0; i < roleJson.length(); i++)
            {
                JSONObject role = roleJson.getJSONObject(i);
                NameInfo info = new NameInfo();
                info.key = JsonUtil.getStringOrNull(role, "text");
                info.value = JsonUtil.getStringOrNull(role, "value");
                roles.add(info);
                listData.add(info.key);
            }
            
            ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.spinner_selected_color, listData);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            Log.e("RefreshRoleSpinner", "产生例外：" + ExceptionLog.stackTraceToString(ex));
        }
        return len;
    }
    
    // 填装区域列表，根据当前所选择的游戏进行过滤
    private int populateRegions(Spinner spinner, JSONArray servers, int gameID)
    {
        // Rebuilds regions and the adapter. When gameID is 0 or more, entries whose "region"
        // differs are skipped; -1 keeps them all. If nothing is kept, the row is hidden and 0 is
        // returned. Otherwise the row is shown and the full array length is returned, so 5 entries
        // with 2 kept returns 5.
        int length = 0;
        try
        {
            regions.clear();
            ArrayList<String> listData = new ArrayList<String>();
            length = servers.length();
            for (int i = 0; i < servers.length(); i++)
            {
                JSONObject srv = servers.getJSONObject(i);
                if (gameID >= 0)
                {
                    if (gameID != (JsonUtil.getIntOrDefault(srv, "region", 0)))
                        continue;
                }
                
                ChargeInfo opt = new ChargeInfo();
                opt.text = JsonUtil.getStringOrNull(srv, "text");
                opt.value = JsonUtil.getStringOrNull(srv, "value");
                // Each option records serversAsync as it stood when this list was built.
                opt.serversAsync = serversAsync;
                regions.add(opt);
                listData.add(opt.text);
            }
            
            // The spinner's parent is the LinearLayout that buildInputControls made for this
            // input, so hiding it removes the whole row.
            if (regions.size() == 0)
            {
                ((View)spinner.getParent()).setVisibility(View.GONE);
                return 0;
            }
            
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_selected_color, listData);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            
            ((View)spinner.getParent()).setVisibility(View.VISIBLE);
        }
        catch (Exception ex)
        {
            Log.e("RefreshServerSpinner", "产生例外：" + ExceptionLog.stackTraceToString(ex));
        }
        return length;
    }
    
    // Returns a text field's content, or the value behind a spinner's selected position. It
    // returns null for empty text (after showing a dialog), for no selection and for any lookup
    // error inside the spinner branch.
    private String getControlValue(View inputView)
    {
        String value = null;
        JSONObject jo = (JSONObject)inputView.getTag();
        if (inputView instanceof EditText)
        {
            EditText txt = (EditText)inputView;
            value = txt.getText().toString();
            
            if (value.length() <= 0)
            {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("请填写有效的数据！")
                    .setPositiveButton(getResources().getString(R.string.Button_OK), null).show();
                txt.requestFocus();
                value = null;
            }
        }
        else if (inputView instanceof Spinner)
        {
            try
            {
                Spinner spinner = (Spinner)inputView;
                int index = spinner.getSelectedItemPosition();
                
                String target = jo.getString("target");
                // Each known target maps the position through its own list. Any other target reads
                // the value from the tag's items at that position.
                if (index >= 0)
                {
                    if (target.equals("game"))
                    {
                        return games.get(index).value;
                    }
                    else if (target.equals("server"))
                    {
                        return servers.get(index).value;
                    }
                    else if (target.equals("role"))
                    {
                        return roles.get(index).value;
                    }
                    else if (target.equals("region"))
                    {
                        return regions.get(index).value;
                    }
                    else
                    {
                        JSONArray items = jo.getJSONArray("items");
                        return items.getJSONObject(index).getString("value");
                    }
                    
                }
            }
            catch (Exception e)
            {
                Log.e("GetCustomControlValue", "产生例外：" + ExceptionLog.stackTraceToString(e));
            }
        }
        
        return value;
    }
    
    // 下拉选项变化时，刷新依赖它的区域、区服和角色控件
    final void onSpinnerSelected(AdapterView<?> view)
    {
        // Resets the part of the chain below the dropdown that changed. In async mode, a new game
        // sets stage back to 0, hides the region, server and role rows and asks for that game's
        // regions; otherwise it re-filters regions locally. A new region does the same one level
        // down, with stage 1.
        try
        {
            String target = ((JSONObject)view.getTag()).getString("target");
            if (target.equals("game"))
            {
                Spinner region = (Spinner)findInputByTarget("region");
                if (regionsAsync)
                {
                    // Lower rows are hidden until their new lists arrive, so none of their earlier
                    // options are shown for the new game.
                    stage = 0;
                    ((View)region.getParent()).setVisibility(View.GONE);
                    Spinner server = (Spinner)findInputByTarget("server");
                    if (server != null)
                    {
                        ((View)server.getParent()).setVisibility(View.GONE);
                    }
                    Spinner role = (Spinner)findInputByTarget("role");
                    if (role != null)
                    {
                        ((View)role.getParent()).setVisibility(View.GONE);
                    }
                    // The game is looked up again by position. Its value, not its text or id,
                    // becomes the request parameter and cache key.
                    loadRegionsForGame(games.get(((Spinner)findInputByTarget("game")).getSelectedItemPosition()).value);
                }
                else if (region != null)
                {
                    populateRegionsForGame(region, (Spinner)view);
                }
            }
            else if (target.equals("region"))
            {
                Spinner server = (Spinner)findInputByTarget("server");
                if (serversAsync)
                {
                    stage = 1;
                    if (server != null)
                    {
                        ((View)server.getParent()).setVisibility(View.GONE);
                    }
                    Spinner role = (Spinner)findInputByTarget("role");
                    if (role != null)
                    {
                        ((View)role.getParent()).setVisibility(View.GONE);
                    }
                    // The region's value becomes the RegionCode of the request and the serverCache
                    // key.
                    loadServersForRegion(regions.get(((Spinner)findInputByTarget("region")).getSelectedItemPosition()).value);
                }
                else if (server != null)
                {
                    populateServersForRegion(server, (Spinner)view);
                }
            }
            else if (target.equals("server") && stage >= 2)
            {
                // Only from stage 2 on can a role list exist. Resetting to 2 and hiding roles
                // makes the next submit look up roles for the new server.
                stage = 2;
                Spinner role = (Spinner)findInputByTarget("role");
                if (role != null)
                {
                    ((View)role.getParent()).setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            Log.e("Exception", "产生了例外：" + ExceptionLog.stackTraceToString(e));
        }
    }
    
    // 保存Spinner控件值
    private boolean saveSpinnerValue(Spinner spinner)
    {
        // Writes a dropdown's choice into params and returns whether it counts as valid. A tag
        // missing target, textPropKey, valuePropKey or prompt throws, and the method returns
        // false.
        boolean bFlag = false;
        try
        {
            JSONObject tag = (JSONObject)spinner.getTag();
            int index = spinner.getSelectedItemPosition();
            
            String target = tag.getString("target");
            String textPropKey = tag.getString("textPropKey");
            String valuePropKey = tag.getString("valuePropKey");
            String origPmpt = tag.getString("prompt");
            
            String prompt = origPmpt.replace("&nbsp;", " ");
            String value = "";
            
            // 当前服务器不需要角色时，角色控件视为有效
            if (target.equals("role") && !isServerSelected())
            {
                return true;
            }
            // A role dropdown is accepted when the server needs no role, even if roles are loaded.
            // With no selection, a server, region or role dropdown is accepted only if its list is
            // empty. Any other missing selection falls through and returns false.
            if (index == -1)
            {
                if (servers != null && servers.size() <= 0 && target.equals("server"))
                    return true;
                else if (target.equals("region"))
                {
                    if (regions != null && regions.size() <= 0)
                        return true;
                }
                else if (target.equals("role"))
                {
                    if (roles != null && roles.size() <= 0)
                        return true;
                }
            }
            
            // If a position is selected but the matching list is empty, value and text stay empty
            // strings. They are still saved and the choice counts as valid.
            if (index >= 0)
            {
                String text = "";
                if (target.equals("game"))
                {
                    if (games.size() > 0)
                    {
                        RoleInfo game = games.get(index);
                        value = game.value;
                        text = game.text;
                    }
                }
                else if (target.equals("server"))
                {
                    if (servers.size() > 0)
                    {
                        OptionInfo server = servers.get(index);
                        value = server.value;
                        text = server.text;
                    }
                }
                else if (target.equals("role"))
                {
                    if (roles.size() > 0)
                    {
                        NameInfo role = roles.get(index);
                        value = role.value;
                        text = role.key;
                    }
                }
                else if (target.equals("region"))
                {
                    if (regions.size() > 0)
                    {
                        ChargeInfo region = regions.get(index);
                        value = region.value;
                        text = region.text;
                    }
                }
                else
                {
                    JSONArray items = tag.getJSONArray("items");
                    JSONObject opt = items.getJSONObject(index);
                    value = opt.getString("value");
                    text = opt.getString("text");
                }
                
                // When textPropKey is set, the visible text is saved under it with no prompt. The
                // value is then saved under valuePropKey with the prompt and text, so both the
                // code and its label reach params.
                if (textPropKey != null && textPropKey.length() > 0)
                {
                    params.putString(textPropKey, text, "", "", 1);
                }
                
                params.putString(valuePropKey, value, prompt, text, 1);
                
                bFlag = true;
            }
        }
        catch (Exception e)
        {
            Log.e("saveCustomSpinnerValue", "产生例外：" + ExceptionLog.stackTraceToString(e));
        }
        
        return bFlag;
    }
    
    /**
     * 根据配置的 inputs 动态生成界面控件
     */
    private void buildInputControls()
    {
        // Creates one row for each Text or DropDownList entry in prodsJson inputs, adds its
        // control to inputViews, and shows Label entries in labelView. Each control and its row
        // carry the input JSON as their tag, which is how findInputByTarget and the save code
        // recognise them. Once all rows exist it sets the starting stage and hides the rows whose
        // lists load later. A JSON error stops building at that entry but keeps the rows already
        // made.
        try
        {
            if (prodsJson != null)
            {
                JSONArray inputs = prodsJson.getJSONArray("inputs");
                
                for (int i = 0; i < inputs.length(); i++)
                {
                    JSONObject ctrl = (JSONObject)inputs.get(i);
                    String type = ctrl.getString("type");
                    String prompt = ctrl.getString("prompt");
                    prompt = prompt.replace("&nbsp;", " ");
                    
                    // The container is looked up again for each entry; it is the same view every
                    // time.
                    LinearLayout container = (LinearLayout)findViewById(R.id.customContanter);
                    LinearLayout layout = null;
                    
                    if (type.equalsIgnoreCase("Text")
                        || type.equalsIgnoreCase("DropDownList"))
                    {
                        layout = new LinearLayout(this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        
                        layout.setTag(ctrl);
                        
                        LinearLayout.LayoutParams ll =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        
                        // 上下结构的布局
                        if (type.equalsIgnoreCase("Text"))
                        {
                            // In a Text row the clear button is 24 dp square and pinned to the
                            // right, and the field fills the space to its left. At density 3.0 the
                            // button is 72 px. The rightMargin of 10 is in pixels, not dp.
                            RelativeLayout tt = new RelativeLayout(this);
                            tt.setBackgroundDrawable(getResources().getDrawable( R.drawable.cleartextbuttonlayoutbg));
                            
                            ImageButton clearButton = new ImageButton(this);
                            // The button needs an id so that the field's LEFT_OF rule can refer to
                            // it.
                            clearButton.setId(1);
                            clearButton.setVisibility(View.GONE);
                            
                            clearButton.setBackgroundDrawable(getResources().getDrawable( R.drawable.cleartextbutton));
                            
                            RelativeLayout.LayoutParams tll =
                                new RelativeLayout.LayoutParams((int)(24F * this.screenDensity),
                                    (int)(24F * this.screenDensity));
                            tll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            tll.addRule(RelativeLayout.CENTER_VERTICAL);
                            tll.rightMargin = 10;
                            tt.addView(clearButton, tll);
                            
                            EditText txt = new EditText(this);
                            txt.setTag(ctrl);
                            txt.setBackgroundDrawable(null);
                            txt.setSingleLine(true);
                            // The prompt is shown as the field's hint; no separate label is added.
                            txt.setHint(prompt);
                            
                            RelativeLayout.LayoutParams txtRe =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                    RelativeLayout.LayoutParams.FILL_PARENT);
                            txtRe.addRule(RelativeLayout.LEFT_OF, clearButton.getId());
                            
                            tt.addView(txt, txtRe);
                            clearButton.setOnClickListener(new ClearTextClickListener(this, txt));
                            txt.addTextChangedListener(new ClearButtonTextWatcher(this, txt, clearButton));
                            layout.addView(tt);
                            
                            ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                (int)(48.0F * this.screenDensity));
                            ll.topMargin = 10;
                            container.addView(layout, ll);
                            inputViews.add(txt);
                            
                        }
                        else if (type.equalsIgnoreCase("DropDownList"))
                        {
                            Spinner spinner = new Spinner(this);
                            
                            spinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_disable));
                            // The spinner is added to its row before its layout params are read.
                            // getLayoutParams returns null until a view has a parent, so the width
                            // and height lines below depend on this order.
                            layout.addView(spinner);
                            
                            spinner.setTag(ctrl);
                            // Populating can set stage to 3 when the regions or servers array is
                            // empty. The code after the loop then overwrites that stage.
                            int count = populateSpinner(spinner);
                            inputViews.add(spinner);
                            // A count of -1 means setup failed, so no listener is attached; the
                            // row is also hidden by the check below.
                            if (count >= 0)
                                spinner.setOnItemSelectedListener(new GameServerSelectedListener(this));
                            
                            spinner.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
                            spinner.getLayoutParams().height = (int)(48.0F * this.screenDensity);
                            
                            ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                            ll.topMargin = 10;
                            container.addView(layout, ll);
                            
                            // Rows with no options start hidden. The load methods show them when a
                            // list arrives.
                            if (count <= 0)
                            {
                                layout.setVisibility(View.GONE);
                            }
                        }
                    }
                    
                    else if (type.equals("Label"))
                    {
                        // Label is matched case-sensitively, unlike the other two types. Its desc
                        // is rendered as HTML, and a missing desc makes getString throw, which
                        // stops the build.
                        String desc = ctrl.getString("desc");
                        if (desc != null && desc.trim().length() > 0)
                        {
                            labelView.setVisibility(View.VISIBLE);
                            labelView.setText(Html.fromHtml(desc));
                        }
                    }
                }
                
                // This runs after the loop, so it sets the starting stage whatever populating did.
                // The game-driven form starts at 0, the region-driven form at 1.
                if (hasRegionsConfig)
                {
                    stage = 0;
                    Spinner spin_for_Region = (Spinner)findInputByTarget("region");
                    if (spin_for_Region != null && regionsAsync)
                    {
                        ((View)spin_for_Region.getParent()).setVisibility(View.GONE);
                    }
                }
                else
                    stage = 1;
                
                Spinner spin_for_Server = (Spinner)findInputByTarget("server");
                if (spin_for_Server != null && serversAsync)
                {
                    ((View)spin_for_Server.getParent()).setVisibility(View.GONE);
                }
                // The role row always starts hidden. It appears only when a role list is shown
                // from a reply or from the cache.
                Spinner spin_for_Role = (Spinner)findInputByTarget("role");
                if (spin_for_Role != null)
                {
                    ((View)spin_for_Role.getParent()).setVisibility(View.GONE);
                }
                
            }
        }
        catch (Exception e)
        {
            Log.e("ChargeGameActivity", "产生例外：" + ExceptionLog.stackTraceToString(e));
        }
        
    }
    
    @SuppressLint("HandlerLeak") Handler handler = new GameInputsHandler(this);
    
    // 处理获得的区域列表
    final int loadRegions()
    {
        // The request result is only used when its finished flag is false; otherwise its message,
        // or the app default error when no request exists, is shown and 0 is returned without
        // changing stage.
        if (regionRequest != null && !regionRequest.finished)
        {
            // Applies a region reply in this order: serversAsync from the reply's serversAsyncGet
            // (missing means false), then the regions array, then the cache entry under
            // pendingGameValue, then stage 1. A reply without "regions" throws after serversAsync
            // is set, so it is not cached and the stage stays where it was. The count returned is
            // populateRegions' count, or 0 when there is no region input.
            try
            {
                JSONObject jo = new JSONObject(regionRequest.getData());
                // 区域列表返回后，由 serversAsyncGet 决定区服是否需要异步获取
                serversAsync = 0 != JsonUtil.getIntOrDefault(jo, "serversAsyncGet", 0);
                // This local array hides the regions field. The field is rebuilt by
                // populateRegions.
                JSONArray regions = jo.getJSONArray("regions");
                regionCache.put(pendingGameValue, jo); // 缓存数据
                stage = 1;
                Spinner spn = (Spinner)findInputByTarget("region");
                if (spn != null)
                {
                    ((View)spn.getParent()).setVisibility(View.VISIBLE);
                    int len = populateRegions(spn, regions, -1);
                    return len;
                }
            }
            catch (Exception ex)
            {
                Log.e("RefreshServerSpinnerAsync", "产生例外：" + ExceptionLog.stackTraceToString(ex));
            }
        }
        else
        {
            String error = appContext.getDefaultError();
            if (regionRequest != null)
                error = regionRequest.getMessage();
            new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(error)
                .setPositiveButton(getResources().getString(R.string.Button_OK), null)
                .show();
        }
        return 0;
    }
    
    // 处理获得的服务器列表
    final int loadServers()
    {
        // Applies a server reply: it is cached under pendingRegionCode, stage becomes 2, and the
        // server row is shown unfiltered. A reply without a "servers" array throws before caching,
        // so stage is unchanged and 0 is returned. Missing or failed replies show the same error
        // dialog as loadRegions.
        if (serverRequest != null && !serverRequest.finished)
        {
            try
            {
                JSONObject jo = new JSONObject(serverRequest.getData());
                JSONArray servers = jo.getJSONArray("servers");
                serverCache.put(pendingRegionCode, jo); // 缓存数据
                stage = 2;
                Spinner spn = (Spinner)findInputByTarget("server");
                if (spn != null)
                {
                    ((View)spn.getParent()).setVisibility(View.VISIBLE);
                    int len = populateServers(spn, servers, -1);
                    return len;
                }
            }
            catch (Exception ex)
            {
                Log.e("RefreshServerSpinnerAsync", "产生例外：" + ExceptionLog.stackTraceToString(ex));
            }
        }
        else
        {
            String error = appContext.getDefaultError();
            if (serverRequest != null)
                error = serverRequest.getMessage();
            new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(error)
                .setPositiveButton(getResources().getString(R.string.Button_OK), null)
                .show();
        }
        
        return 0;
    }
    
    // 处理获得的角色列表
    final int loadRoles()
    {
        // Applies a role reply. An empty roles array shows a warning whose button uses
        // FinishDialogClickListener, and nothing is cached and stage stays at 2. A non-empty array
        // is cached under roleCacheKey, moves stage to 3 and fills the role row, returning its
        // length.
        if (roleRequest != null && !roleRequest.finished)
        {
            try
            {
                JSONObject jo = new JSONObject(roleRequest.getData());
                JSONArray roles = jo.getJSONArray("roles");
                if (roles == null || roles.length() <= 0)
                {
                    new AlertDialog.Builder(this)
                        .setTitle("警告")
                        .setMessage("用户名不正确/还未创建角色")
                        .setPositiveButton("确定", new FinishDialogClickListener(this))
                        .create()
                        .show();
                    return 0;
                }
                else
                {
                    roleCache.put(roleCacheKey, jo);
                    stage = 3;
                    Spinner spn = (Spinner)findInputByTarget("role");
                    if (spn != null)
                    {
                        ((View)spn.getParent()).setVisibility(View.VISIBLE);
                        int len = populateRoles(spn, roles);
                        return len;
                    }
                }
                
            }
            catch (Exception ex)
            {
                Log.e("RefreshServerSpinnerAsync", "产生例外：" + ExceptionLog.stackTraceToString(ex));
            }
        }
        else
        {
            String error = appContext.getDefaultError();
            if (roleRequest != null)
                error = roleRequest.getMessage();
            new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(error)
                .setPositiveButton(getResources().getString(R.string.Button_OK), null)
                .show();
            
        }
        
        return 0;
    }
    
    // 点击提交：按当前阶段获取下一级列表，或者进入详情页面
    final void onSubmitClicked()
    {
        // Moves the stage forward on each press. At stages 0 and 1 the next list is fetched only
        // when its async flag is set; otherwise the detail page opens. At stage 2 roles are
        // fetched only when the chosen server needs them. Stage 3 or any other value always
        // validates and opens the detail page, so a list that is already shown gets no new
        // request.
        if (stage == 0)
        {
            if (regionsAsync)
                loadRegionsForGame(getSelectedGame());
            else
                openDetail();
        }
        else if (stage == 1)
        {
            if (serversAsync)
                loadServersForRegion(getSelectedRegion());
            else
                openDetail();
        }
        else if (stage == 2)
        {
            // Kept in the field so other code can tell that this submit went down the role path.
            roleSelected = isServerSelected();
            if (roleSelected)
            {
                try
                {
                    String regionCode = getSelectedRegion();
                    String serverCode = getControlValue(findInputByTarget("server"));
                    String gameCode = "";
                    View gameView = findInputByTarget("game");
                    if (gameView != null)
                    {
                        gameCode = getControlValue(gameView);
                        System.out.println("game=" + gameCode);
                    }
                    // The account is read without validation here. If the field is empty,
                    // getControlValue shows its own dialog and returns null.
                    View accountView = findInputByTarget("useraccount");
                    if (accountView != null)
                    {
                        userAccount = getControlValue(accountView);
                    }
                    // The key joins region, server, game and account. Region "r1", server "s2",
                    // game "g3" and account "abc" give "Rr1@s2~g3~abc". A null value becomes the
                    // text "null" in this string.
                    roleCacheKey = "R" + regionCode + "@" + serverCode + "~" + gameCode + "~" + userAccount;
                    // A cache hit shows the stored roles at once. If there is no role input, the
                    // code falls through and sends the request anyway.
                    if (roleCache.containsKey(roleCacheKey))
                    {
                        JSONObject jo = roleCache.get(roleCacheKey);
                        stage = 3;
                        Spinner spn = (Spinner)findInputByTarget("role");
                        if (spn != null)
                        {
                            ((View)spn.getParent()).setVisibility(View.VISIBLE);
                            // Filled from the cache at stage 3, so the next submit opens the
                            // detail page.
                            populateRoles(spn, jo.getJSONArray("roles"));
                            return;
                        }
                    }
                    // The request key names RegionCode, ServerCode, GameCode, UserAccount and id
                    // are what GameRoleListTask sends; the reply is processed later by loadRoles.
                    String id = params.getValue("id");
                    JSONObject jRequest = new JSONObject();
                    jRequest.put("RegionCode", regionCode);
                    jRequest.put("ServerCode", serverCode);
                    jRequest.put("GameCode", gameCode);
                    jRequest.put("UserAccount", userAccount);
                    jRequest.put("id", id);
                    
                    // The progress dialog is shown before the task is handed to ExecutorUtil,
                    // which runs the network request away from this method.
                    showProgress(getResources().getString(R.string.gameserver_wait));
                    Runnable networkTasks = new GameRoleListTask(this, jRequest);
                    ExecutorUtil.execute(networkTasks);
                }
                catch (Exception e)
                {
                    Log.e("doGetRoleListFromServer", "产生例外：" + ExceptionLog.stackTraceToString(e));
                }
            }
            else
            {
                openDetail();
            }
        }
        else
        {
            openDetail();
        }
    }
    
    // 当游戏值变化时，发起获取该游戏对应的区域列表的请求
    private void loadRegionsForGame(String curSelectListValue)
    {
        // Shows cached regions for this game value, or asks for them with "ccode" set to the
        // params id and "gvalue" set to the game value. On a cache hit stage becomes 1 at once. If
        // there is no region input the request is sent anyway.
        try
        {
            pendingGameValue = curSelectListValue; // 返回结果时作为缓存键
            if (regionCache.containsKey(pendingGameValue))
            {
                JSONObject jo = regionCache.get(pendingGameValue);
                stage = 1;
                Spinner spn = (Spinner)findInputByTarget("region");
                if (spn != null)
                {
                    ((View)spn.getParent()).setVisibility(View.VISIBLE);
                    JSONArray regions = jo.getJSONArray("regions");
                    populateRegions(spn, regions, -1);
                    return;
                }
            }
            // 定义还需要的其他参数
            String id = params.getValue("id");
            // The request body is built as a JSONObject and passed to GameServerListLoadTask, with
            // the progress text taken from gameserver_wait.
            JSONObject jRequest = new JSONObject();
            jRequest.put("ccode", id);
            jRequest.put("gvalue", curSelectListValue);
            
            showProgress(getResources().getString(R.string.gameserver_wait));
            Runnable networkTasks = new GameServerListLoadTask(this, jRequest);
            ExecutorUtil.execute(networkTasks);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // 根据所选区域进行服务器列表更新
    final int populateServersForRegion(Spinner spinner, Spinner region)
    {
        // Filters the prodsJson servers by the selected region's numeric id, the same way
        // populateRegionsForGame filters regions. With no selection every server is kept, and an
        // empty servers array sets stage 3. In async mode, or on any error such as a null or
        // non-numeric id, it returns 0.
        try
        {
            if (!serversAsync)
            {
                int regionValue = -1;
                if (region != null)
                {
                    int index = region.getSelectedItemPosition();
                    if (index >= 0)
                    {
                        // Only regions filled in initViews carry an id, and this path runs only in
                        // the region-driven form, where that is the case.
                        ChargeInfo rle = regions.get(index);
                        String id = rle.id;
                        regionValue = Integer.parseInt(id);
                    }
                }
                
                JSONArray servers = prodsJson.getJSONArray("servers");
                if (servers.length() <= 0)
                {
                    stage = 3;
                    return 0;
                }
                
                return populateServers(spinner, servers, regionValue);
            }
            
        }
        catch (Exception e)
        {
            Log.e("updateServerSpinnerWithRegion", "产生例外：" + ExceptionLog.stackTraceToString(e));
        }
        
        return 0;
    }
    
    // 填装服务器列表，根据当前所选择的区域进行过滤
    private int populateServers(Spinner spinner, JSONArray servers, int regionID)
    {
        // Rebuilds the servers list and adapter. When regionID is 0 or more, only entries whose
        // "region" equals it are kept. Like populateRegions, it returns the full array length, or
        // 0 with the row hidden when nothing is kept.
        int length = 0;
        try
        {
            this.servers.clear();
            ArrayList<String> listData = new ArrayList<String>();
            
            length = servers.length();
            for (int i = 0; i < servers.length(); i++)
            {
                JSONObject srv = servers.getJSONObject(i);
                if (regionID >= 0)
                {
                    int regionValue = JsonUtil.getIntOrDefault(srv, "region", 0);
                    if (regionID != regionValue)
                        continue;
                }
                
                OptionInfo opt = new OptionInfo();
                opt.text = JsonUtil.getStringOrNull(srv, "text");
                opt.value = JsonUtil.getStringOrNull(srv, "value");
                // Any nonzero "role", such as 1 or 2, marks the server as needing a role; 0 or a
                // missing field does not.
                opt.hasRole = JsonUtil.getIntOrDefault(srv, "role", 0) == 0 ? false : true;
                this.servers.add(opt);
                listData.add(opt.text);
            }
            
            if (this.servers.size() == 0)
            {
                ((View)spinner.getParent()).setVisibility(View.GONE);
                return 0;
            }
            
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_selected_color, listData);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            
            ((View)spinner.getParent()).setVisibility(View.VISIBLE);
        }
        catch (Exception ex)
        {
            Log.e("RefreshServerSpinner", "产生例外：" + ExceptionLog.stackTraceToString(ex));
        }
        return length;
    }
    
    // 当区域值变化时，发起获取该区域对应的服务器列表的请求
    final void loadServersForRegion(String curSelectListValue)
    {
        // Shows cached servers for this region code, or asks for them with RegionCode and the
        // params id. pendingRegionCode is set first so that loadServers caches the reply under it.
        // On a cache hit without a server input, the request is sent anyway.
        try
        {
            pendingRegionCode = curSelectListValue;
            if (serverCache.containsKey(pendingRegionCode))
            {
                JSONObject jo = serverCache.get(pendingRegionCode);
                stage = 2;
                Spinner spn = (Spinner)findInputByTarget("server");
                if (spn != null)
                {
                    ((View)spn.getParent()).setVisibility(View.VISIBLE);
                    populateServers(spn, jo.getJSONArray("servers"), -1);
                    return;
                }
            }
            // 定义还需要的其他参数
            String id = params.getValue("id");
            JSONObject jRequest = new JSONObject();
            jRequest.put("RegionCode", curSelectListValue);
            jRequest.put("id", id);
            
            showProgress(getResources().getString(R.string.gameserver_wait));
            Runnable networkTasks = new GameListLoadTask(this, jRequest);
            ExecutorUtil.execute(networkTasks);
            
        }
        catch (Exception e)
        {
            Log.e("doGetServerListFromServer", "产生例外：" + ExceptionLog.stackTraceToString(e));
        }
    }
    
    // Searches inputViews in order and returns the first control whose tag target equals the
    // argument, or null if none does. A tag without "target", or a view without a tag, throws
    // inside the loop; the error is logged and the search goes on with the next view.
    final View findInputByTarget(String target)
    {
        View view = null;
        for (int i = 0; i < inputViews.size(); i++)
        {
            view = inputViews.get(i);
            JSONObject tag = (JSONObject)view.getTag();
            try
            {
                // The argument goes on the left of equals, so a null target passed in throws here
                // and is caught, and the search goes on.
                if (tag.getString("target") != null && target.equals(tag.getString("target")))
                {
                    return view;
                }
            }
            catch (Exception e)
            {
                Log.e("findInputControlByTarget", "产生例外：" + ExceptionLog.stackTraceToString(e));
            }
        }
        
        return null;
    }

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The density is read before initViews because buildInputControls sizes the rows with it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_charge_gamemoreinputs);
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.screenDensity = metric.density;
		initViews();
		showMenuDialog();
	}
	
	// Reads the "params" and "prods" extras, sets the form type from prodsJson, then builds the
	// form. A regionsAsyncGet key selects the game-driven form and loads games. Otherwise a
	// serversAsyncGet key selects the region-driven form and loads regions. With neither key both
	// async flags stay false and neither list is filled here. Parse errors are only logged, and
	// the views are set up afterwards.
	private void initViews() 
	{
		 Bundle b = getIntent().getExtras();
		 try 
		 {
			String paramsStr = b.getString("params");
			params = RequestParams.parse(paramsStr);
			String prodsStr = b.getString("prods");
	        prodsJson = new JSONObject(prodsStr);
	        if(prodsJson != null)
	        {
		         if(prodsJson.has("regionsAsyncGet"))
		         {
		        	 // This branch is checked first, so when both keys are present the
		        	 // serversAsyncGet setting in prodsJson is ignored.
		        	 hasRegionsConfig = true;
		        	 regionsAsync = 0 != JsonUtil.getIntOrDefault(prodsJson, "regionsAsyncGet",0); // 为真时选择游戏后再获取区域列表
		        	 if(prodsJson.has("games"))
		        	 {
		        		 games.clear();
		        		 JSONArray jsonArray = prodsJson.getJSONArray("games");
		        		 for(int i = 0; i < jsonArray.length(); i++)
		        		 {
		        			 JSONObject jsonObject = jsonArray.getJSONObject(i);
		        			 RoleInfo info = new RoleInfo();
		        			 info.value = jsonObject.getString("value");
		        			 // The id is what populateRegionsForGame parses and compares with each
		        			 // region's "region" field.
		        			 info.id = jsonObject.getString("id");
		        			 info.text = jsonObject.getString("text");
		        			 games.add(info);
		        			}
		        	 }
		         }
		         else if(prodsJson.has("serversAsyncGet"))
			     {
		        	hasRegionsConfig = false;
		        	serversAsync = 0 != JsonUtil.getIntOrDefault(prodsJson, "serversAsyncGet",0); // 为真时选择区域后再获取服务器列表
		        	if(prodsJson.has("regions"))
		        	{
		        		regions.clear();
		        		JSONArray jsonArray = prodsJson.getJSONArray("regions");
		        		for(int i = 0; i < jsonArray.length(); i++)
		        		{
		        			JSONObject jsonObject = jsonArray.getJSONObject(i);
		        			ChargeInfo info = new ChargeInfo();
		        			info.value = jsonObject.getString("value");
		        			// The id is what populateServersForRegion parses and compares with
		        			// each server's "region" field.
		        			info.id = jsonObject.getString("id");
		        			info.text = jsonObject.getString("text");
		        			regions.add(info);
		        		}
		        	}
			     }
	        }
	        
		 } 
		 catch (Exception e) 
		 {
			Log.e("ChargeGameChooseProductActivity", ExceptionLog.stackTraceToString(e));
		}
		 
		 int memberId = this.params.indexOf("id");
		 this.setHeader(true, params.getValueName(memberId), -1);
		 this.countSpinner = (Spinner)this.findViewById(R.id.cardsCountSpinner);
		 this.submitButton = (Button)this.findViewById(R.id.btn_ok);
		 this.labelView = (TextView)this.findViewById(R.id.productLabelTV);
		 this.submitButton.setOnClickListener(submitListener);
		 
		
		 
		 int useType = this.params.getIntValue("useType", 3);
		 // With useType 1 no generated inputs exist, and stage 3 makes submit go straight to
		 // validation of the count alone.
		 if (useType == 1) // 可选择购买张数，从1～5张
		 
         {
             this.countSpinner.setVisibility(View.VISIBLE);
             // 创建ArrayAdapter对象
             String[] data = {"1张", "2张", "3张", "4张", "5张"};
             ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_selected_color, data);
             adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
             this.countSpinner.setAdapter(adapter);
            
             // buildInputControls is not called in this branch, so nothing later overrides this
             // stage.
             stage = 3;
             // 如果已经有保存下来的购买张数信息
             if (paramsHistory != null && paramsHistory.getCount() > 0)
             {
                 // Restores an earlier count: a productNum of 3 selects position 2. Values outside
                 // 1 to the adapter's five items are ignored, and the selection is set without
                 // animation.
                 int num = paramsHistory.getIntValue("productNum", 0);
                 if (num > 0 && num <= this.countSpinner.getCount())
                 {
                     this.countSpinner.setSelection(num - 1, false);
                 }
             }
         }
         else
         {
             this.buildInputControls();
         }
	}
}
