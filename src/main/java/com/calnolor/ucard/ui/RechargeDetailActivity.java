/*
 * Shows a recharge order's detail rows and a grid of payment-method buttons, then routes the
 * chosen method to a payment screen or to a background platform payment. The detail rows come from
 * the shared CommonUtils.cardList, which this screen both draws and replaces when a method is
 * picked. If productList is still null, onCreate starts RechargeDataLoadTask on the executor;
 * otherwise buildPayButtons turns the products into buttons at once. onPayTypeSelected highlights
 * the chosen button and stores its pay type in selectedPayIndex. The next button then takes one or
 * two presses to reach submitPayment.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.ChargeState;
import com.jalvatia.v4.charge.ProvinceUtil;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.heepay.PayServiceHelper;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

@SuppressLint("HandlerLeak")
public class RechargeDetailActivity extends CommonActivity implements View.OnClickListener {
	
	private String rechargeType;

	private LinearLayout topBar;
	private LinearLayout detailContainer;
	Button expandButton;
	private Button collapseButton;
	private LinearLayout confirmPanel;
	private LinearLayout gridContainer;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private Button fourthButton;
	private Button fifthButton;
	private Button nextButton;
	
	/**
	 * Set by the first accepted press of the next button; after that, each press goes straight to
	 * submitPayment.
	 */
	private boolean confirmed = false;
	private final int requestCode = 69888;
	
	Handler handler = new RechargeDetailHandler(this);

	private float density;
	//获取到的产品列表
	ArrayList<ChargeState> productList;
	//按支付方式筛选后的产品列表
	ArrayList<ChargeState> filteredProducts;
	
	Drawable normalBackground;
	Drawable selectedBackground;
	
	ArrayList<Button> payButtons = new ArrayList<Button>();
	private ArrayList<Integer> payTypes = new ArrayList<Integer>();
	
	private RechargePaymentClickListener payClickListener = new RechargePaymentClickListener(this);
	
	private Button leftPayButton;
	
	private Button rightPayButton;
	
	/**
	 * Holds the chosen method's pay type code (as returned by getPayType), not a button position;
	 * -1 means nothing is chosen yet.
	 */
	int selectedPayIndex = -1;
	
	Bundle rechargeParams;
	
	PayServiceHelper rechargeTask;
	
	String detailTitle;
	String detailAmount;
	String detailProvince;
	String pendingOrderId;
	String pendingNote;
	String pendingTradeId;
	String pendingSerial;
	int payStatus;
	public static boolean sReady = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903094);
		setHeader(true, getResources().getString(2131296573), -1);
		restoreParams();
		
		DisplayMetrics dm = new DisplayMetrics();
		Context applicationContext = getApplicationContext();
		Resources resources = applicationContext.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);

		this.density = metrics.density;
		
		Bundle intentParameters = this.getIntent().getExtras();
		// A "short_cut" extra switches the menu mode and rebuilds the shared detail rows from
		// buildProductDetails before they are drawn below.
		if((intentParameters != null)&&(intentParameters.containsKey("short_cut"))){
			GlobalData.menuMode = 1;
			CommonUtils.cardList = buildProductDetails();
		}
		
		this.topBar = (LinearLayout) this.findViewById(R.id.recharge_detail_top);
		this.detailContainer = (LinearLayout) this.findViewById(R.id.recharge_detail_container);
		this.expandButton = (Button) this.findViewById(R.id.recharge_detail_expand);
		this.expandButton.setOnClickListener(this);
		this.collapseButton = (Button) this.findViewById(R.id.recharge_detail_collapse);
		this.collapseButton.setOnClickListener(this);
		// With no shared detail rows, the whole top section is hidden; when rows exist, the
		// limited view is drawn first.
		if(CommonUtils.cardList!=null){
			fillDetailRows(CommonUtils.cardList);
			showLimitedList();
		}else {
			this.topBar.setVisibility(View.GONE);
		}
		this.confirmPanel = (LinearLayout) this.findViewById(R.id.recharge_confirm_panel);
		this.firstButton = (Button) this.findViewById(R.id.recharge_pay_type_1);
		this.secondButton = (Button) this.findViewById(R.id.recharge_pay_type_2);
		this.thirdButton = (Button) this.findViewById(R.id.recharge_pay_type_3);
		this.fourthButton = (Button) this.findViewById(R.id.recharge_pay_type_4);
		this.fifthButton = (Button) this.findViewById(R.id.recharge_pay_type_5);
		this.gridContainer = (LinearLayout) this.findViewById(R.id.recharge_grid_container);
		this.firstButton.setOnClickListener(this);
		this.secondButton.setOnClickListener(this);
		this.thirdButton.setOnClickListener(this);
		this.fourthButton.setOnClickListener(this);
		this.fifthButton.setOnClickListener(this);
		this.nextButton = (Button) this.findViewById(R.id.recharge_confirm_next);
		this.nextButton.setOnClickListener(this);

		selectedBackground = getResources().getDrawable(2130837520);
		normalBackground = getResources().getDrawable(2130837519);
		
		rechargeType = getUseTypeLabel();
		// For this one use-type label, only the header title is replaced; the rest of the flow is
		// the same.
		if(rechargeType.equals("提卡")){
			setHeader(true, getResources().getString(2131296463),-1);
		}
		// productList is null on a fresh create, so the product load runs; otherwise the buttons
		// are built from the list already held.
		if(productList==null){
			this.loadRechargeData();
		}else {
			this.buildPayButtons();
		}
		
		this.showMenuDialog();
	}
	
	
	private Button createPayButton(ChargeState product,int index){
		Button button = new Button(this);
		button.setBackgroundDrawable(this.getResources().getDrawable(2130837522));
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.BLACK);
		// Callers pass the 1-based slot number, so the id equals the product's 0-based position in
		// filteredProducts.
		button.setId(index-1);
		// Labels follow the pay type from getPayType: 3 and any unmatched type share the default
		// label, 2 gets the J-point label, 12 to 15 get the phone-card label, and 16 or 18 get the
		// bank-card label.
		int productType = getPayType(product);
		String label = "骏卡";
		if(productType==3){
			label = "骏卡";
		}else if (productType==2) {
			label = "会员J点";
		}else if (String.valueOf(productType).matches("1[2-5]")) {
			label = "话费卡支付";
		}else if ((productType==16)||(productType==18)) {
			label = "银行卡支付";
		}
		button.setText(label);
		button.setOnClickListener(this.payClickListener);
		return button;
	}

	/**
	 * Lets other classes in the package reach the private getPayType mapping.
	 */
	static int resolvePayType(ChargeState product) {
		return getPayType(product);
	}

	// 高亮选中的支付按钮并刷新明细
	static void onPayTypeSelected(RechargeDetailActivity activity, int buttonIndex, int payType, ChargeState product) {
		// Only the button at buttonIndex gets the selected drawable and every other button is
		// reset, so exactly one stays highlighted.
		for (int i = 0; i < activity.payButtons.size(); i++) {
			if (buttonIndex == i) {
				activity.payButtons.get(i).setBackgroundDrawable(activity.selectedBackground);
			} else {
				activity.payButtons.get(i).setBackgroundDrawable(activity.normalBackground);
			}
		}
		activity.selectedPayIndex = payType;
		// The result of appendPaymentItem replaces the shared row list that fillDetailRows draws
		// from.
		CommonUtils.cardList = activity.appendPaymentItem(CommonUtils.cardList, activity.selectedPayIndex, product);
		// The redraw keeps the current state: a visible expand button means the full list is
		// showing.
		if (activity.expandButton.getVisibility() == View.VISIBLE) {
			activity.showFullList();
		} else {
			activity.showLimitedList();
		}
	}

	static void startHeepay(RechargeDetailActivity activity, String tradeId, String billNo, String agentId) {
		activity.rechargeParams = new Bundle();
		activity.rechargeParams.putString("tid", tradeId);
		boolean ready = RechargeDetailActivity.sReady;
		// agentId must be a decimal integer string; otherwise Integer.parseInt throws
		// NumberFormatException before the payment helper is created.
		activity.rechargeParams.putInt("aid", Integer.parseInt(agentId));
		activity.rechargeParams.putString("bn", billNo);
		activity.rechargeTask = new PayServiceHelper(activity);
		// The payment helper is handed this activity's handler for its replies.
		activity.rechargeTask.pay(activity.rechargeParams, activity.handler);
	}

	final void buildPayButtons() {
		// Returns without touching the existing buttons when there are no products.
		if (productList == null||productList.size()<=0) {
			return;
		}
		payButtons.clear();
		payTypes.clear();

		filteredProducts = new ArrayList<ChargeState>();
		int productCount = productList.size();
		for (int i = 0; i < productCount; ++i) {
			ChargeState state = productList.get(i);
			int productType = state.getState();
			// Only state codes 0, 2 and 3 get a button; payTypes records the raw state, not the
			// value from getPayType.
			boolean matchType = (productType == 0)
					|| (productType == 2)
					|| (productType == 3);
			if (matchType) {
				filteredProducts.add(productList.get(i));
				payTypes.add(productType);
			}
		}

		productCount = filteredProducts.size();
		// Rows are the product count halved and rounded up; for example, 5 products give 3 rows
		// and 6 slots.
		int gridRows = (productCount % 2 == 0) ? (productCount / 2)
				: (productCount / 2 + 1);
		int totalSlots = gridRows * 2;
		// With an odd count, the last product is appended again so the final row's right slot has
		// an item to read; for example, 5 products become 6 entries.
		if (totalSlots > productCount) {
			filteredProducts.add(filteredProducts
					.get(filteredProducts.size() - 1));
		}

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.bottomMargin = (int) (10 * this.density);
		LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (48 * this.density), 1);
		leftButtonParams.rightMargin = (int) (10 * this.density);
		LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (48 * this.density), 1);

		int buttonIndex = 0;
		for (int rowIndex = 0; rowIndex < gridRows; ++rowIndex) {
			LinearLayout rowLayout = new LinearLayout(this);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setGravity(Gravity.CENTER);
			// buttonIndex is incremented before createPayButton reads it, so the first row passes
			// 1 and 2 for products 0 and 1.
			this.leftPayButton = createPayButton(
					this.filteredProducts.get(buttonIndex++),
					buttonIndex);
			this.payButtons.add(this.leftPayButton);
			this.rightPayButton = createPayButton(
					this.filteredProducts.get(buttonIndex++),
					buttonIndex);
			this.payButtons.add(this.rightPayButton);
			rowLayout.addView(this.leftPayButton, leftButtonParams);
			rowLayout.addView(this.rightPayButton, rightButtonParams);

			// After the last row of an odd count, buttonIndex - 1 points at the duplicated last
			// entry, so that button is hidden and disabled. For example, with 5 products the last
			// row ends with buttonIndex 6 and the list size is 6, so 5 == 5 and the sixth slot is
			// hidden.
			if ((productCount % 2 == 1)
					&& (buttonIndex - 1 == filteredProducts.size() - 1)) {
				this.rightPayButton.setVisibility(View.INVISIBLE);
				this.rightPayButton.setEnabled(false);
			}

			this.gridContainer.addView(rowLayout, rowParams);
		}
	}

	private void fillDetailRows(List<CardItem> details) {
		this.detailContainer.removeAllViews();
		LayoutInflater inflater	= LayoutInflater.from(this);
		for (int detailIndex = 0; detailIndex < details.size(); ++detailIndex) {
			View rowView = inflater.inflate(2130903095, null);
			TextView labelText = (TextView) rowView.findViewById(R.id.charge_detail_row_label);
			TextView valueText = (TextView) rowView.findViewById(R.id.charge_detail_row_value);
			View divider = rowView.findViewById(R.id.charge_detail_row_divider);
			CardItem row = details.get(detailIndex);
			labelText.setText(row.getLabel());
			valueText.setText(row.getValue());
			// The last row drops its divider.
			if (detailIndex == details.size() - 1) {
				divider.setVisibility(View.GONE);
			}

			this.detailContainer.addView(rowView);
		}
	}

	final void showFullList() {
		this.collapseButton.setVisibility(View.GONE);
		this.expandButton.setVisibility(View.VISIBLE);
		this.fillDetailRows(CommonUtils.cardList);
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		// Pressing expand calls showLimitedList and pressing collapse calls showFullList; each of
		// these hides one of the two buttons and shows the other.
		case R.id.recharge_detail_expand:
			this.showLimitedList();
			break;
		case R.id.recharge_detail_collapse:
			this.showFullList();
			break;
		case R.id.recharge_confirm_next:
			// On the first press, a missing choice shows a toast asking for one, and pay type 2
			// skips the confirm step and submits at once. Any other type hides the payment panel,
			// relabels the button, changes the title and shows all detail rows, so only a second
			// press submits.
			if (!confirmed) {
				if (this.selectedPayIndex == -1) {
					Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				} else if(this.selectedPayIndex==2){
					confirmed = true;
					this.submitPayment();
				} else {
					this.confirmPanel.setVisibility(View.GONE);
					this.nextButton.setText("下一步");
					setHeader(true, getResources().getString(2131296461),-1);
					confirmed = true;
					this.showFullList();
				}
			} else {
				this.submitPayment();
			}
			break;
		}
	}

	/**
	 * Dispatches on the stored pay type. Types 3 and 2 open their own recharge screens, 13 to 15
	 * open InAppRechargeDetailActivity, and 16 and 18 open ShortPayTypeActivity, each with the
	 * current bundle. The last pattern branch starts a background payment, and types that match no
	 * branch do nothing.
	 */
	private void submitPayment() {
		if (this.selectedPayIndex == -1) {
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
		} else {
			//骏卡支付
			if (this.selectedPayIndex == 3) {
				TCAgent.onEvent(this, "Click_Event_Recharge","骏卡支付按钮");
				Intent intent = new Intent(this,UCardRechargeDetailActivity.class);
				intent.putExtras(buildCurrentBundle());
				startActivity(intent);
			}else if (this.selectedPayIndex ==2) {
				TCAgent.onEvent(this, "Click_Event_Recharge","J点支付按钮");
				Intent oIntent = new Intent(this,MemberJPointRechargeActivity.class);
				oIntent.putExtras(buildCurrentBundle());
				startActivity(oIntent);
			}else if (String.valueOf(this.selectedPayIndex).matches("1[345]")) {
				//话费卡支付: the card types of InAppRechargeDetailActivity
				Intent cardIntent = new Intent(this,InAppRechargeDetailActivity.class);
				cardIntent.putExtras(buildCurrentBundle());
				startActivity(cardIntent);
			}else if (String.valueOf(this.selectedPayIndex).matches("1[68]")) {
				//银行卡快捷支付
				Intent bankIntent = new Intent(this,ShortPayTypeActivity.class);
				bankIntent.putExtras(buildCurrentBundle());
				startActivity(bankIntent);
			}else if (String.valueOf(this.selectedPayIndex).matches("1[2345]||1[68]")) {
				//调用充值平台支付
				int payType = selectedPayIndex;
				// The earlier branches take 13 to 15, 16 and 18, so of the codes the pattern above
				// matches, only 12 reaches this branch.
				String type = params.getValue("type");
				if(type.equals("phone")){
					// mobileType is stored 1-based. After subtracting 1, the values 0 and 1 pick
					// the first two carrier labels, and anything else, including a missing value
					// read as 0, picks the third.
					int mobileType = params.getIntValue("mobileType", 0)-1;
					String mobType = "";
					if(mobileType==0){
						mobType = "移动";
					}else if(mobileType==1){
						mobType = "联通";
					}else {
						mobType = "电信";
					}
					// Each type's lookups sit in their own try, so a failing lookup leaves some
					// detail strings unset but the payment is still started below.
					try {
						detailTitle = mobType+"话费充值";
						detailAmount = params.getValue("mob")+" "+params.getValue("chargeAmt")+" 元";
						detailProvince = "所属省份 ：" + ProvinceUtil.getProvinceName(params.getIntValue("provinceID", 0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (type.equals("qq")) {
					try{ 
						detailTitle = params.getValue("id");
						detailAmount =  params.getValue("qq")+params.getIntValue("chargeAmt", 0)+" 元";
						detailProvince = "无";
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					try{
						int id = params.indexOf("id");
						detailTitle = params.getValueName(id);
						detailAmount = "无";
						detailProvince = "无";
					}catch (Exception e) {
						e.printStackTrace();
					}
				}	
				// The parameters are marked before RechargeInitTask runs on the executor with the
				// pay type, and the progress dialog is shown first so it covers the wait.
				params.putInt("heepay_type", 1, "heepay_type","1");
				showProgress("正在启动安全支付服务...");
				ExecutorUtil.execute(new RechargeInitTask(this , payType));
			}
		}
	}
	
	final void showLimitedList() {
		this.expandButton.setVisibility(View.GONE);
		this.collapseButton.setVisibility(View.VISIBLE);
		// With two rows or fewer, the container keeps whatever was drawn last.
		if (CommonUtils.cardList.size() > 2) {
			List<CardItem> subList = CommonUtils.cardList.subList(0, 2);
			this.fillDetailRows(subList);
		}
	}

	@Override
	protected final void initContent() {
		// Reloads the products, the same load that onCreate starts when no list is held.
		this.loadRechargeData();
	}
	
	private static int getPayType(ChargeState product){
		int productType = product.getState();
		// A state of 0 takes its pay type from the retry count instead; for example, state 0 with
		// retry count 13 yields 13.
		if(productType==0){
			productType = product.getRetryCount();
		}
		return productType;
	}
	
	private void loadRechargeData() {
		// The request type from params is handed to RechargeDataLoadTask, which runs on the
		// executor after the progress dialog appears.
		String type = params.getValue("type");
		showProgress("正在获取数据,请稍后...");
		ExecutorUtil.execute(new RechargeDataLoadTask(this,type));
	}

}
