/*
 * Lets a member pay for the plus package shown on this screen through Alipay or WeChat. onCreate
 * registers a receiver for WeChat results and requests the package detail. That reply reaches
 * ResultHandler as what 1 and fills the title, payment options and benefit grids. Tapping pay
 * sends Alipay through a worker-thread step (what 8) and then the order request, while WeChat goes
 * straight to the order request. The order reply (what 12) carries a signature that goes either to
 * the Alipay SDK on another thread, which answers as what 7, or to the WeChat helper, which
 * answers by broadcast; payType, set by option taps and showPlusDetail, steers every later step.
 */
package cn.cyrenia.vertify.activity.persion.wallet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj11089777.HQCHApplication;
import cn.cyrenia.ckj11089777.R;
import cn.cyrenia.ckj11089777.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.vo.person.PlusDetailInfoVo;
import cn.cyrenia.mcd.vo.person.PlusPowerInfoVo;
import cn.cyrenia.mcd.vo.person.PlusSubmitOrderVo;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.vertify.activity.persion.Adapter.PlusNineGridAdapter;
import cn.cyrenia.vertify.activity.buy.BuyBaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 钱包充值
 *
 */
public class WalletPayAct extends BuyBaseAct implements View.OnClickListener {

    /**
     * Every network request and both worker threads post to this handler. Their messages are told
     * apart only by what.
     */
    private ResultHandler resultHandler;

    private LinearLayout payLayout;//支付按钮
    private LinearLayout moneyItemLayout;//充值选择item的容器
    private PlusDetailInfoVo plusDetail;

    //支付方式 1支付宝 2微信
    private int payType;
    /**
     * Codes 1 and 2 are sent to the server as payType in submitOrder. The initial value 0 means
     * nothing is chosen yet and blocks the pay tap.
     */
    private int alipayPayType = 1;
    private int wechatPayType = 2;

    private LinearLayout wechatLayout, alipayLayout;
    private ImageView wechatImage, alipayImage;

    private RelativeLayout topMenuLayout;//顶部菜单栏
    private Button backButton;//顶部返回按钮
    private TextView titleText;//顶部标题文字

    private final String buyPlusApiName = "buyPlusVipApi";
    /**
     * The request code comes back as the message's what, so it must stay distinct from 12, 7 and
     * 8. It must also stay a final constant to be usable as a case label in ResultHandler.
     */
    private final int buyPlusRequestCode = 1;

    private final String submitApiName = "submitPlusOrderAndSign";
    private final int submitRequestCode = 12;

    /**
     * Refilled from the detail reply by onPlusDetailShown; one grid view is built for each inner
     * list.
     */
    private ArrayList<ArrayList<PlusPowerInfoVo>> plusPowerGroups = new ArrayList<ArrayList<PlusPowerInfoVo>>();//权益组信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_pay);

        // The handler is built here on the main thread, so handleMessage runs there. It must exist
        // before requestPlusDetail, which passes it to the request.
        resultHandler = new ResultHandler();
        initViews();
        loadDialog = createLoadingDialog(R.string.loaddata);
        requestPlusDetail(buyPlusRequestCode);
        // The receiver stays registered until onDestroy unregisters it, so WeChat results are seen
        // only while this activity exists.
        IntentFilter payResultFilter = new IntentFilter("cn.cyrenia.weixinpayresult");
        // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, payResultFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, payResultFilter);
        }
    }

    /**
     * 初始化各种控件
     */
    private void initViews() {
        topMenuLayout = (RelativeLayout) findViewById(R.id.wallet_pay_rel_topmenubg);
        backButton = (Button) findViewById(R.id.wallet_pay_btn_back);
        titleText = (TextView) findViewById(R.id.wallet_pay_tv_title);

        wechatLayout = (LinearLayout) findViewById(R.id.wallet_pay_online_line_wechat);
        alipayLayout = (LinearLayout) findViewById(R.id.wallet_pay_online_line_alipay);
        payLayout = (LinearLayout) findViewById(R.id.wallet_pay_ll_pay);
        wechatImage = (ImageView) findViewById(R.id.wallet_pay_online_wechat);
        alipayImage = (ImageView) findViewById(R.id.wallet_pay_online_alipay);

        moneyItemLayout = (LinearLayout)findViewById(R.id.wallet_pay_ll_moneyitem);
        // All four clickable views share onClick, which tells them apart by view id.
        payLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        setTopMenuViewColor();
    }

    /**
     * Recolors the top bar's text, the back button and the pay bar to the person-center color; it
     * is called once from initViews after the views are found.
     */
    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setTextColorFromRootView(topMenuLayout);

        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, payLayout);
    }

    /**
     * 申请钱包详情
     */
    private void requestPlusDetail(int requestCode) {
        // submitOrder sends the same appId and memberId pair. map2Json turns the map into the JSON
        // body, and the reply comes back to resultHandler with what equal to requestCode.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", HQCHApplication.CLIENT_FLAG);
        params.put("memberId", getInfo().getUserId());

        WebServicePool webServicePool = new WebServicePool(requestCode, resultHandler, "json",
                map2Json(params), "http://ws.app-service.example", YYGYContants.BUY_SUBURL_MEMBER, buyPlusApiName);
        webServicePool.doRequest(webServicePool);
    }


    private void showPlusDetail(PlusDetailInfoVo detail) {
        titleText.setText(detail.getPlusName());


        // A flag counts as on only when it is exactly the string "1"; null or any other value
        // hides the option.
        if ("1".equals(detail.getHaveAliPay())) {
            alipayLayout.setVisibility(View.VISIBLE);
        } else {
            alipayLayout.setVisibility(View.GONE);
        }
        if ("1".equals(detail.getHaveWXPay())) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
        // WeChat is preselected whenever it is offered, and Alipay only when WeChat is not. With
        // neither flag, payType keeps its old value, 0 on first load, so the pay tap asks the user
        // to choose.
        if ("1".equals(detail.getHaveWXPay())) {
            payType = wechatPayType;
            alipayImage.setBackgroundResource(R.drawable.bg_checkbox);
            wechatImage.setBackgroundResource(R.drawable.pay_sucess);
        } else if ("1".equals(detail.getHaveAliPay())) {
            payType = alipayPayType;
            alipayImage.setBackgroundResource(R.drawable.pay_sucess);
            wechatImage.setBackgroundResource(R.drawable.bg_checkbox);
        }

        onPlusDetailShown(detail);
    }

    /**
     * Shows each benefit group as a grid of its own in moneyItemLayout.
     */
    private void onPlusDetailShown(PlusDetailInfoVo detail){
        // Clearing first keeps a repeated detail reply from adding the groups twice. A null list
        // leaves no grids.
        plusPowerGroups.clear();
        if (detail.getVipeQuitiesList() != null) {
            plusPowerGroups.addAll(detail.getVipeQuitiesList());
        }
        moneyItemLayout.removeAllViews();
        for (ArrayList<PlusPowerInfoVo> group : plusPowerGroups) {
            GridView gridView = new GridView(this);
            // Each grid has three columns, so a group of 9 benefits fills three rows.
            gridView.setNumColumns(3);
            gridView.setAdapter(new PlusNineGridAdapter(this, group));
            moneyItemLayout.addView(gridView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // DESC 返回
            case R.id.wallet_pay_btn_back:
                // Result code 1 is also the one set after a successful payment, so the caller gets
                // the same code either way.
                setResult(1);
                finish();
                break;
            // DESC 支付
            case R.id.wallet_pay_ll_pay:
                // Only 1 or 2 go ahead; the else branch below catches any other positive value.
                if (payType <= 0) {
                    initToast("请选择支付类型");
                    return;
                }
                // DESC 支付宝
                if (payType == alipayPayType) {
                    // The dialog stays up across the asynchronous steps and is dismissed later by
                    // the handler.
                    loadDialog.show();
                    // Alipay first goes through checkExistZFB, whose what 8 reply leads to
                    // submitOrder; WeChat submits at once.
                    checkExistZFB(8);
                } else if (payType == wechatPayType) {
                    loadDialog.show();
                    submitOrder(submitRequestCode);
                } else {
                    initToast("请选择支付方式", 0);
                }
                break;
            case R.id.wallet_pay_online_line_alipay:
                // Choosing an option only swaps the two check images and sets payType. Nothing is
                // sent until the pay tap.
                payType = alipayPayType;
                alipayImage.setBackgroundResource(R.drawable.pay_sucess);
                wechatImage.setBackgroundResource(R.drawable.bg_checkbox);
                break;
            case R.id.wallet_pay_online_line_wechat:
                payType = wechatPayType;
                alipayImage.setBackgroundResource(R.drawable.bg_checkbox);
                wechatImage.setBackgroundResource(R.drawable.pay_sucess);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("HandlerLeak")
    class ResultHandler extends Handler {
        ResultHandler() {

        }

        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);

            // Network replies carry their text in the bundle under "soresult". The Alipay steps
            // (what 7 and 8) put their result in m.obj instead, so result is null for them.
            String result = m.getData().getString("soresult");

            switch (m.what) {
                case buyPlusRequestCode: {
                    // checkResult decides whether the reply is usable and is given the failure
                    // toast text. The detail is parsed only then, and a null parse leaves the
                    // screen as it was.
                    if (checkResult(result, "信息获取失败", null)) {
                       //获取套餐权益
                        plusDetail = (PlusDetailInfoVo) JsonParserUtil.parseJson2Vo(result, PlusDetailInfoVo.class);
                        if(plusDetail != null){
                            showPlusDetail(plusDetail);
                        }
                    }
                }
                break;
                case submitRequestCode: {
                    loadDialog.show();
                    // The reply is parsed before checkResult. For Alipay, getSign must be non-null
                    // before getSignStr and getSign are passed to payZFB, with what 7 chosen for
                    // its result.
                    PlusSubmitOrderVo submitData = (PlusSubmitOrderVo) JsonParserBuy.parseJson2Vo(result, PlusSubmitOrderVo.class);
                    if (checkResult(result, "签名获取失败,请重试", "支付调用")) {
                        loadDialog.dismiss();
                        // DESC 支付宝支付
                        if (payType == alipayPayType) {

                            if (submitData != null) {
                                if (submitData.getSign() == null) {
                                    loadDialog.dismiss();
                                    initToast("支付失败，签名为空", 0);
                                } else {
                                    payZFB(7, submitData.getSignStr(), submitData.getSign());
                                }
                            } else {
                                initToast("支付失败，请重试", 0);
                                loadDialog.dismiss();
                            }
                        }
                        // DESC 微信支付
                        else if (payType == wechatPayType && submitData == null) {
                            initToast("支付失败，请重试", 0);
                        } else if (payType == wechatPayType) {
                            // Copies the server's WeChat fields into the sign object the helper
                            // takes. The outcome arrives later through payResultReceiver, not
                            // through this handler.
                            BuyWeiXinSignVo weiXinSign = new BuyWeiXinSignVo();
                            weiXinSign.setSign(submitData.getSign());
                            weiXinSign.setAppid(submitData.getAppid());
                            weiXinSign.setPrepayid(submitData.getPrepayid());
                            weiXinSign.setPartnerid(submitData.getPartnerid());
                            weiXinSign.setPackageStr(submitData.getPackageStr());
                            weiXinSign.setNoncestr(submitData.getNoncestr());
                            weiXinSign.setTimestamp(submitData.getTimestamp());
                            WeiXinShareUtil wx = new WeiXinShareUtil(WalletPayAct.this, weiXinSign.getAppid());
                            wx.weiXinPay(weiXinSign);
                        }

                    }

                }
                break;
                case 7: {
                    loadDialog.dismiss();
                    // m.obj is the string returned by PayTask.pay in payZFB.
                    PayResult payResult = new PayResult((String) m.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        initToast("支付成功", 0);
                        setResult(1);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        initToast("支付结果确认中", 0);
                    } else {
                        initToast("支付失败", 0);
                    }
                }
                break;
                case 8:
                    // DESC 检测支付宝是否存在
                    if ((Boolean) m.obj) {
                        submitOrder(submitRequestCode);
                    } else {
                        loadDialog.dismiss();
                        initToast("支付宝客户端不存在，请检查", 0);
                    }
                    break;
            }
        }

    }

    // DESC 判断是否支持支付宝支付
    public void checkExistZFB(final int resultCode) {

        // 构造PayTask 对象
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The PayTask is built off the main thread and the message is posted back to
                // resultHandler, so submitOrder later runs on the main thread.
                PayTask alipay = new PayTask(WalletPayAct.this);
                Message msg = new Message();
                msg.what = 8;
                msg.obj = true;
                resultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void payZFB(final int resultCode, String str, String sign) {

        // Spaces are turned back into plus signs before encoding, so a sign of "ab c" becomes
        // "ab+c" and then "ab%2Bc".
        sign = sign.replace(" ", "+");
        try {

            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        // The encoded sign and the RSA sign type are appended to the server's order string, each
        // value wrapped in double quotes.
        final String orderInfo = str + "&sign=" + "\"" + sign + "\"&sign_type=\"RSA\"";

        // PayTask.pay blocks until the Alipay flow ends, which is why it runs on a new thread. Its
        // result string is posted to resultHandler under resultCode, which is 7 here.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(WalletPayAct.this);
                // 调用支付接口，获取支付结果

                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = resultCode;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 提交信息，获取支付签名
     */
    private void submitOrder(int requestCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", HQCHApplication.CLIENT_FLAG);
        params.put("memberId", getInfo().getUserId());
        // payType is 1 or 2 by now. The server reply, handled as what 12, carries the matching
        // signature fields.
        params.put("payType", payType);

        WebServicePool webServicePool = new WebServicePool(requestCode, resultHandler, "json",
                map2Json(params), "http://ws.app-service.example", YYGYContants.BUY_SUBURL_MEMBER, submitApiName);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Receives the cn.cyrenia.weixinpayresult action registered in onCreate.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing "msg" extra reads as -1, a failure; only 0 is success.
            int msg = intent.getIntExtra("msg", -1);
            // Success sets result 1 and closes the screen, the same outcome as Alipay status 9000.
            if (msg == 0) {
                initToast("支付成功", 0);
                WalletPayAct.this.setResult(1);
                finish();
            } else {
                initToast("支付失败,请重试", 0);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This call must match the registration in onCreate, because unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        unregisterReceiver(payResultReceiver);
    }
}
