/*
 * Shows a seven-day check-in popup and, on claim, asks the server for extra VPN time.
 * onCreatePopupView builds seven CheckItemCon rows from the static continuousDay and checked
 * values, which are shared by every instance in the process. A click on the claim button shows a
 * loading popup and calls addVpnServiceTime, which sends device id, reward, current left time and
 * a secret to getLucky. On a response it disables the button, ticks the next row, adds the reward
 * to the service's left time and dismisses itself one second later.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import razerdp.basepopup.BasePopupWindow;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNApp;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;
import vpn.master.free.unblock.proxy.vpnmaster.Tips.LoadingPopUp;
import vpn.master.free.unblock.proxy.vpnmaster.Tips.RabbitVPNStarPopUp;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBasePopups;
import vpn.master.free.unblock.proxy.vpnmaster.core.RabbitVPNLocalVpnService;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNBaseAppResponse;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSHttpUtil;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNUnifySubscriber;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNLuckyData;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNDeviceCuidUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNEnyUtils;

public class CheckPopup extends RabbitVPNBasePopups implements View.OnClickListener {
    public static String TAG = "CheckPopup";
    /**
     * Row count; also the upper cap for continuousDay so that cons[continuousDay - 1] stays in
     * range.
     */
    private static final int TIME_COUNT = 7;

    private TextView txt_count;
    private Button btn_get;

    /**
     * Static, so the streak and claimed flag survive between popup instances; onCreatePopupView
     * reads them and onNext writes them.
     */
    public static int continuousDay = 0;
    public static boolean checked = false;

    private CheckItemCon[] cons;

    public CheckPopup(Activity context) {
        super(context);
    }

    @Override
    public View onCreatePopupView() {
        View v = super.onCreatePopupView();
        LinearLayout linear = v.findViewById(R.id.check_linear);
        txt_count = v.findViewById(R.id.check_txt_day_count);
        txt_count.setText(String.valueOf(continuousDay));

        btn_get = v.findViewById(R.id.check_btn_get);
        // Once claimed, the button is disabled and never gets a listener, so onClick cannot fire
        // for it.
        if (checked){
            btn_get.setEnabled(false);
        }else{
            btn_get.setOnClickListener(this);
        }

        cons = new CheckItemCon[TIME_COUNT];
        for (int i = 0; i < TIME_COUNT; i++) {
            cons[i] = new CheckItemCon(getContext(), i);
            linear.addView(cons[i].linearLayout);
            // Ticks the first continuousDay rows; for example continuousDay 3 ticks rows 0, 1 and
            // 2 and leaves 3 to 6 plain.
            if (i + 1 <= continuousDay){
                cons[i].checked();
            }
        }

        RabbitVPNApp.getAnalytics().logEvent(RabbitVPNAppGlobal.FIREBASE_CHECK_SHOW, new Bundle());

        return v;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_check;
    }

    @Override
    protected int getDisMissView() {
        return R.id.click_to_dismiss;
    }

    @Override
    protected int getAnimId() {
        return R.id.popup_anima;
    }

    @Override
    protected void initPopView() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_btn_get){
            // The loading popup cannot be dismissed by touch, so it stays until onCompleted or
            // onError closes it.
            LoadingPopUp loadingPopUp = new LoadingPopUp((Activity) getContext());
            loadingPopUp.setDismissWhenTouchOuside(false);
            loadingPopUp.showPopupWindow();
            // 10*60*1000 is 600000 ms, ten minutes; clicked is sent as 0.
            addVpnServiceTime(0, 10*60 * 1000,true,loadingPopUp);
        }
    }

    private void addVpnServiceTime(int clicked, final int millis, boolean click, LoadingPopUp loadingPopUp) {
        RabbitVPNLocalVpnService.getLeftTime();
        RabbitVPNStarPopUp starPopUp = new RabbitVPNStarPopUp((Activity) getContext());
        starPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        final Map data = new HashMap();
        data.put("cuid", RabbitVPNDeviceCuidUtil.getDeviceUuid(getContext()));
        data.put("seconds", millis);
        data.put("clicked", clicked);
        // Left time is cast to int before it is sent and signed, so the secret and left_time
        // entries use the same value.
        int local = (int) RabbitVPNLocalVpnService.getLeftTime();
        data.put("left_time", local);
        data.put("step",2);
        data.put("secret", RabbitVPNEnyUtils.getSecretStr(RabbitVPNDeviceCuidUtil.getDeviceUuid(getContext()),
                local));
        RabbitVPNSSHttpUtil.getLucky(data)
                .subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<RabbitVPNLuckyData>>() {
                    @Override
                    public void onCompleted() {
                        loadingPopUp.dismissWithOutAnima();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingPopUp.dismissWithOutAnima();

                    }

                    @Override
                    public void onNext(RabbitVPNBaseAppResponse<RabbitVPNLuckyData> response) {
                        // The view updates run only if the popup's context and views still exist;
                        // the left-time update further down runs either way.
                        if (getContext() != null && cons != null && btn_get != null && txt_count != null){
                            RabbitVPNApp.getAnalytics().logEvent(RabbitVPNAppGlobal.FIREBASE_CHECK_CLICK, new Bundle());
                            checked = true;
                            btn_get.setEnabled(false);
                            // Starting from 0 this becomes 1 and ticks cons[0]; at 7 it would
                            // become 8, is clamped back to 7, and cons[6] is ticked again.
                            continuousDay++;
                            if (continuousDay > TIME_COUNT){
                                continuousDay = TIME_COUNT;
                            }
                            cons[continuousDay - 1].checked();
                            txt_count.setText(String.valueOf(continuousDay));
                            // The dismiss is delayed one second on the main thread so the newly
                            // ticked row is visible before the popup closes.
                            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DismissAction());
                        }
                        // millis is in ms and left time in seconds. For example, 600000 with
                        // 1200 left gives 1800.
                        int oldLeftTime = (int) RabbitVPNLocalVpnService.getLeftTime() ;
                        int lefttime = millis/1000 + oldLeftTime;
                        RabbitVPNLocalVpnService.setLeftTime(lefttime);
                        // Overwrites the map entries with the new left time and a secret signed
                        // over it.
                        data.put("left_time", lefttime);
                        data.put("step",2);
                        data.put("secret", RabbitVPNEnyUtils.getSecretStr(RabbitVPNDeviceCuidUtil.getDeviceUuid(getContext()),
                                lefttime));
                    }
                    class DismissAction implements Action1<Long> {
                        @Override
                        public void call(Long aLong) {
                                dismiss();
                        }
                    }
                });
    }

    /**
     * Computes a step per tick as an integer division of the gained time by 33; for example, a
     * start of 1200 and a current left time of 1530 give (330)/33 = 10.
     */
    private void timeChange(final int initime) {
        final int fre = 33;
        int addtel = (((int) RabbitVPNLocalVpnService.getLeftTime()) - initime) / fre;
        final int fini = addtel;
        // Ticks every 30 ms on the main thread, writing initime + step * tick as the service's
        // left time, and unsubscribes after tick 33 or when the written value reaches the left
        // time.
        Observable.interval(30, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long l) {
                        float addf = l;
                        float finaltime = initime + fini * addf;
                        RabbitVPNLocalVpnService.setLeftTime(finaltime);
                        if (l > fre || finaltime >= RabbitVPNLocalVpnService.getLeftTime()) {
                            unsubscribe();
                            RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime());
                        }
                    }
                });
    }

    /**
     * One row of the check-in strip: a day number, a reward label and a check mark that checked()
     * reveals.
     */
    private static class CheckItemCon{
        private LinearLayout linearLayout;
        private TextView txt_time;
        private TextView txt_index;
        private ImageView img_checked;
        private Context mContext;
        String[] times;

        /**
         * index must be 0 to 6, since it picks from the seven-entry times array; the day number
         * shown is index + 1.
         */
        private CheckItemCon(Context context, int index){
            mContext = context;
            times = new String[]{"1h", "2h", "3h", "4h", "5h", "6h", "7h"};
            // Inflated with a null parent; the caller adds the returned layout to the strip
            // itself.
            linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_check_item, null);
            txt_time = linearLayout.findViewById(R.id.check_txt_time);
            txt_time.setText(times[index]);
            txt_index = linearLayout.findViewById(R.id.check_txt_index);
            txt_index.setText(String.valueOf(index + 1));
            img_checked = linearLayout.findViewById(R.id.check_img_checked);
        }

        /**
         * Shows the check mark and swaps the day number's background to the checked drawable; it
         * has no reverse.
         */
        private void checked(){
            img_checked.setVisibility(View.VISIBLE);
            txt_index.setBackground(mContext.getResources().getDrawable(R.drawable.check_item_background_checked));
        }
    }
}
