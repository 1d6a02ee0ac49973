/*
 * Opens one of several offer-wall screens, chosen by the string form of the clicked view's tag.
 * Tags 1 and 3 to 7 each call a different SDK entry point with the OfferWallAdapter's context. Any
 * other tag, including "2", does nothing. The tag must be set, because toString is called on it.
 * Tag 3 also passes the current member's account id as a string.
 */
package com.calnolor.ucard.ui.adapter;

import android.app.Activity;
import android.view.View;

import cn.dm.android.DMOfferWall;

import com.ralvatro.offer.scorewall.ScoreWallSDK;
import com.calnolor.ucard.ui.wputils.AppConnect;
import com.jalvatia.ads.AdRequest;
import com.jalvatia.exception.PBException;
import com.jalvatia.v4.charge.UCardClient;

final class OfferWallClickListener implements View.OnClickListener {

	 final OfferWallAdapter activity;
	
	OfferWallClickListener(OfferWallAdapter activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		String i = view.getTag().toString();
		if(i.equals("3")) {
			AppConnect.getInstance(activity.context).showOffers(activity.context,String.valueOf(UCardClient.getInstance().memberInfo.getAccountId()));
			return;
		}else if(i.equals("1")){
			DMOfferWall.getInstance(activity.context).showOfferWall(activity.context);
			return;
		}else if(i.equals("4")){
			// A new ad request is loaded before the float is shown, and a PBException from showing
			// it is only printed. The context is cast to Activity, so this tag needs an adapter
			// built with an Activity.
			activity.offerWall.loadAd(new AdRequest());
			try{
			activity.offerWall.showFloat((Activity) activity.context, 1.0 ,"");
		} catch(PBException e){
			e.printStackTrace();
		}
			return;
		}else if(i.equals("5")) {
			ScoreWallSDK.getInstance(activity.context).showScoreWall();
			return;
		}else if(i.equals("6")) {
			com.dlnetwork.a_2.a(activity.context);
			return;
		}else if(i.equals("7")) {
			activity.zkmmOffer.showOffer(activity.context);
			return;
		}
		
	}
}
