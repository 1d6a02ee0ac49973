/*
 * Lets the user pick a pay type and an amount for a product, and stores the choice in the shared
 * params. onCreate restores params, takes the product type from the "id" entry, and starts
 * ProductListLoader on a background executor behind a progress message. buildPayTypes sorts the
 * JSON items in priceData into card, direct and other lists and enables the matching radio
 * buttons, populateAmounts fills the amount spinner, and submitCharge reads both selections back
 * into params. typeList and typeResIds are filled in the same order, so an index into one matches
 * the other.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.ProductItem;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.ExecutorUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChooseProductTypeActivity extends CommonActivity {

	String productType;
	protected static int defaultSaleType = 1;
	protected JSONObject priceData = null;
	private Button submitButton;
	private TextView hintText;
	private RadioGroup typeGroup;
	private RadioButton directRadio;
	private RadioButton cardRadio;
	protected String currentType = null;
	private Spinner amountSpinner;
	/**
	 * Backs the amount spinner: spinner position i is products.get(i), so the spinner adapter and
	 * this list are always set together in populateAmounts.
	 */
	protected ArrayList<ProductItem> products = new ArrayList<ProductItem>();
	ArrayList<ProductItem> cardProducts = new ArrayList<ProductItem>();
	ArrayList<ProductItem> directProducts = new ArrayList<ProductItem>();
	private ArrayList<ProductItem> delegateProducts = new ArrayList<ProductItem>();
	private ArrayList<Integer> typeList = new ArrayList<Integer>();
	private ArrayList<Integer> typeResIds = new ArrayList<Integer>();

	protected Handler handler = new ProductTypeHandler(this);

	/**
	 * 从服务器获取所有产品列表
	 */
	private void loadProductList() {
		try {
			// The type radio group stays hidden until buildPayTypes shows it once the prices have
			// been parsed.
			typeGroup.setVisibility(View.GONE);
			showProgress(getResources().getString(R.string.msg_get_prodlist));
			ExecutorUtil.execute(new ProductListLoader(this));

		} catch (Exception e) {
			Log.e("GetProductListFromServer", ExceptionLog.stackTraceToString(e));
		}
	}

	@Override
	protected final void initContent() {
		// Calling initContent fetches the product list again, with the type group hidden and
		// progress shown, just as in onCreate.
		loadProductList();
	}
	
	/**
	 * 填充充值面额下拉列表
	 */
	protected final void populateAmounts(ArrayList<ProductItem> result) {
		products = result;
		String[] options = new String[products.size()];
		for (int i = 0; i < products.size(); i++) {
			ProductItem product = products.get(i);
			// The longer suffix is stripped first. "50.0000" becomes "50", whereas stripping ".00"
			// first would turn it into "5000".
			options[i] = product.getName().replace(".0000", "").replace(".00", "");
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.product_item_spinner, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		amountSpinner.setAdapter(adapter);
		// With a single option the spinner is shown but disabled, since there is nothing to
		// choose.
		amountSpinner.setEnabled(options.length>1);
		amountSpinner.setVisibility(View.VISIBLE);
	}

	protected final void buildPayTypes() {
		if (priceData == null) {
			Toast.makeText(this, "没有可选择的金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// Empties the type list and the product lists so that a repeated call does not append onto
		// old results.
		if (typeList != null) {
			typeList.clear();
		}
		if(cardProducts != null){
			cardProducts.clear();
		}
		if(directProducts != null){
			directProducts.clear();
		}
		if(delegateProducts != null){
			delegateProducts.clear();
		}

		typeGroup.setVisibility(View.VISIBLE);
		try {
			JSONArray items = priceData.getJSONArray("prices");
			int count = items.length();
			if(count > 0){
				for (int i = 0; i < count; i++) {
					JSONObject object = items.getJSONObject(i);
					// Items of type 1 go to the card list and type 5 to a separate list; any other
					// type, or no type field, counts as direct. An exception from one item ends
					// the loop and keeps the items parsed so far.
					if(object.has("type")){
						ProductItem product = ProductItem.fromJson(object);
						int type = product.getType();
						if(type == 1){
							cardProducts.add(product);
						}else if(type == 5){
							delegateProducts.add(product);
						}else{
							directProducts.add(product);
						}
					}else{
						ProductItem product = ProductItem.fromJson(object);
						directProducts.add(product);
					}
				}
			}
		} catch (Exception e) {
			Log.e("ChargeGameChooseProductActivity", ExceptionLog.stackTraceToString(e));
		}
		// Card is handled before direct, so when both have products the direct radio ends up
		// checked and its hint visible. For example, with both present, typeList is [1, 3] and
		// typeResIds holds the card id, then the direct id.
		if(cardProducts != null && cardProducts.size() > 0){
			cardRadio.setChecked(true);
			typeList.add(1);
			typeResIds.add(R.id.record_type_card);
			hintText.setVisibility(View.GONE);
		}else{
			cardRadio.setBackgroundResource(2130837521);
			cardRadio.setEnabled(false);
		}
		if(directProducts != null && directProducts.size() > 0){
			directRadio.setChecked(true);
			typeList.add(3);
			typeResIds.add(R.id.record_type_direct);
			hintText.setVisibility(View.VISIBLE);
		}else{
			directRadio.setBackgroundResource(2130837521);
			directRadio.setEnabled(false);
		}
		// When neither card nor direct products exist, an alert reports that no pay type is
		// available.
		if(typeList==null || typeList.size() <= 0){
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("暂无可选充值方式！")
			.setPositiveButton(getResources().getString(R.string.close), null).show();
		}
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_type_layout);
		
		restoreParams();
		putType("common", "游戏");
		int id = params.indexOf("id");
		productType = params.getStringValue(id);
		setHeader(true, params.getValueName(id),0);

		hintText = (TextView)findViewById(R.id.charge_direct_hint);
		directRadio = (RadioButton) findViewById(R.id.record_type_direct);
		cardRadio = (RadioButton) findViewById(R.id.record_type_card);
		typeGroup = (RadioGroup) findViewById(R.id.record_type_group);
		submitButton = (Button)findViewById(R.id.product_submit_button);
		amountSpinner = (Spinner) findViewById(R.id.product_amount_spinner);
		
		loadProductList();

		typeGroup.setOnCheckedChangeListener(new ProductTypeCheckedListener(this));
		submitButton.setOnClickListener(new ProductNextClickListener(this));
		
		showMenuDialog();
	}

	/**
	 * Finds the checked radio id in typeResIds and uses that index to read the type from typeList,
	 * then writes the type, product code and price into params and returns true. Any exception,
	 * such as index -1 when no radio is checked, is logged, shown as an alert, and returns false.
	 */
	protected final boolean submitCharge() {
		try {
			int id = typeResIds.indexOf(typeGroup.getCheckedRadioButtonId());
			int type = typeList.get(id);
			String typeName = "直充";
			// Types 1 and 5 get their own labels, and every other type keeps the direct label.
			if(type == 1){
				typeName = "卡密";
			}else if(type == 5){
				typeName = "代充";
			}
			params.putInt("useType", type, getResources().getString(2131296328), typeName);
			int index = amountSpinner.getSelectedItemPosition();
			ProductItem selectedProduct = products.get(index);
			String prodID = selectedProduct.getCode();
			String amount = selectedProduct.getName().replace(".0000", "").replace(".00", "");
			// The same amount text labels both the prodID and chargeAmt entries.
			params.putString("prodID", prodID, "充值面额", amount, 0);
			params.putString("chargeAmt", selectedProduct.getPrice(), "充值面额", amount, 0);

			setJPointPrice(selectedProduct.getJpoint(), selectedProduct.getSalePrice());
			return true;
		} catch (Exception e) {
			Log.e("saveGameName", "产生例外："+ExceptionLog.stackTraceToString(e));
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("数据处理出错！")
			.setPositiveButton(getResources().getString(R.string.close), null).show();
		}
		return false;
	}

}
