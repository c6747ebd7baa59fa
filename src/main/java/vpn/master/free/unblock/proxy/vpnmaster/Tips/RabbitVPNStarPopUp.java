/*
 * Shows a rating popup of five star images, where the first rabbitvpn_rank stars switch to the lit
 * image. The rank comes from the constructor or setRank and is read only in initPopView. That
 * method gathers the five star views into an array in order and lights them from index 0 upward.
 * Any click handled by onClick dismisses the popup.
 */
package vpn.master.free.unblock.proxy.vpnmaster.Tips;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBasePopups;

public class RabbitVPNStarPopUp extends RabbitVPNBasePopups implements View.OnClickListener {

    /**
     * Number of stars to light. It defaults to 0, so the context-only constructor lights none.
     */
    private int rabbitvpn_rank;
    private ImageView rabbitvpn_star0,rabbitvpn_star1,rabbitvpn_star2,rabbitvpn_star3,rabbitvpn_star4;
    private ImageView[] rabbitvpn_imageViews;

    public RabbitVPNStarPopUp(Activity context) {
        super(context);
    }


    public RabbitVPNStarPopUp(Activity context,int rank) {
        this(context);
        this.rabbitvpn_rank=rank;
    }


    @Override
    protected int getDisMissView() {
        return R.id.rabbitvpn_click_to_dismiss;
    }

    @Override
    protected void initPopView() {
        // The array order matches star0 to star4, so index i in the loop below is the i-th star
        // from the start.
        rabbitvpn_imageViews=new ImageView[5];
        rabbitvpn_star0= (ImageView) findViewById(R.id.rabbitvpn_star0);
        rabbitvpn_star1= (ImageView) findViewById(R.id.rabbitvpn_star1);
        rabbitvpn_star2= (ImageView) findViewById(R.id.rabbitvpn_star2);
        rabbitvpn_star3= (ImageView) findViewById(R.id.rabbitvpn_star3);
        rabbitvpn_star4= (ImageView) findViewById(R.id.rabbitvpn_star4);
        rabbitvpn_imageViews[0]=rabbitvpn_star0;
        rabbitvpn_imageViews[1]=rabbitvpn_star1;
        rabbitvpn_imageViews[2]=rabbitvpn_star2;
        rabbitvpn_imageViews[3]=rabbitvpn_star3;
        rabbitvpn_imageViews[4]=rabbitvpn_star4;
        // For rank 3 the loop lights indexes 0, 1 and 2, leaving star3 and star4 with the layout
        // image. A rank of 0 or below lights none.
        for(int i=0;i<rabbitvpn_rank;i++){
            rabbitvpn_imageViews[i].setImageResource(R.mipmap.rabbitvpn_star_light);
        }
    }

    /**
     * Takes effect only before initPopView runs, since that is the only place the rank is read.
     */
    public void setRank(int rank){
        this.rabbitvpn_rank=rank;
    }

    @Override
    protected int getAnimId() {
        return R.id.rabbitvpn_popup_anima;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rabbitvpn_popup_star;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:dismiss();break;
        }
    }

}
