/*
 * Shows the products held in params as a collapsible list, lets the user request a verification
 * code and submits the payment. renderProducts builds one row per product, and showPartialProducts
 * cuts the view to the first two. The more and less buttons switch between the full and the short
 * view. Sending a code starts countDownTimer and a ShortPayCodeSendTask and sets codeSent, which
 * blocks further sends, while submitting queues a ShortPayPayTask. The auth uid and token come
 * from the launching intent's extras.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.ucard.R;

import java.util.List;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

public class ShortPayActivity extends CommonActivity implements View.OnClickListener {
    String authUid;

    String tokenId;

    private TextView sendCodeView;

    private Button lessButton;

    private Button moreButton;

    private Button submitButton;

    @SuppressLint("HandlerLeak")
    Handler handler = new ShortPayHandler(this);

    private LinearLayout itemContainer;

    private List<CardItem> products;

    EditText codeEditText;

    /**
     * Set once a code request goes out; while it is true, taps on the send view only show
     * remainingSeconds in a toast.
     */
    boolean codeSent;

    int remainingSeconds;

    Response payResult;

    CountDownTimer countDownTimer = new ShortPayCountDownTimer(this);



    /**
     * Clears itemContainer, then inflates one row per item showing its label and value; the last
     * row's divider is hidden, and an empty list leaves the container empty.
     */
    private void renderProducts(List<CardItem> list) {
        itemContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        View lineView;
        CardItem product;

        for (int i = 0, length = list.size(); i < length; i++) {
            lineView = inflater.inflate(R.layout.item_short_pay_product, null);
            TextView gamePrompt = (TextView) lineView
                    .findViewById(R.id.tv_game_prompt);
            TextView productName = (TextView) lineView
                    .findViewById(R.id.tv_product_name);
            View divider = lineView.findViewById(R.id.product_divider);

            product = list.get(i);
            gamePrompt.setText(product.getLabel());
            productName.setText(product.getValue());

            if (i == list.size() - 1) {
                divider.setVisibility(View.GONE);
            }
            itemContainer.addView(lineView);
        }
    }

    /**
     * Lists of two or fewer are not redrawn, so the rows already shown stay; with five products
     * only the first two are drawn.
     */
    private void showPartialProducts() {
        lessButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);

        if (products.size() > 2) {
            renderProducts(products.subList(0, 2));
        }
    }

    @Override
    protected final void initContent() {
        // 不做任何事
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
        case R.id.btn_less:
            showPartialProducts();
            break;
        case R.id.btn_more:
            moreButton.setVisibility(View.GONE);
            lessButton.setVisibility(View.VISIBLE);
            renderProducts(products);
            break;
        case R.id.tv_send_code:
            if (codeSent) {
                Toast.makeText(this, remainingSeconds + "秒后可再次发送验证码",
                        Toast.LENGTH_LONG).show();
            } else {
                // The countdown starts and the send task is queued before codeSent is set, so a
                // second tap lands in the toast branch.
                countDownTimer.start();
                ExecutorUtil.execute(new ShortPayCodeSendTask(this));

                codeSent = true;
            }
            break;
        case R.id.btn_submit:
            // Each tap that gets past isDoubleClick queues a new payment task.
            ExecutorUtil.execute(new ShortPayPayTask(this));
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortpay);

        Bundle bundle = getIntent().getExtras();
        authUid = bundle.getString("hyAuthUid");
        tokenId = bundle.getString("hyTokenId");
        setHeader(true, getResources().getString(R.string.KUAJIE_TEXT_TAG),
                -1);

        itemContainer = (LinearLayout) findViewById(R.id.shortpay_less_item_container);
        lessButton = (Button) findViewById(R.id.btn_less);
        moreButton = (Button) findViewById(R.id.btn_more);
        lessButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        codeEditText = (EditText) findViewById(R.id.et_shortpay_code);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        sendCodeView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // restoreParams runs before buildDetailItems reads params. The full render comes first so
        // lists of two or fewer still appear, since showPartialProducts only redraws longer lists.
        restoreParams();
        products = buildDetailItems(params);
        renderProducts(products);
        showPartialProducts();

        showMenuDialog();
    }
}
