/*
 * Offers Facebook, Twitter, WeChat and Weibo share buttons for a title, message, image and link
 * read from the argument bundle. When DATA_CACHE_ID is non-negative, the related ContentItem is
 * fetched from WeakObjectCache while the dialog is created and removed from the cache in
 * onDestroy. Button visibility comes from configuration flags. Each click shares through its
 * helper and then dismisses the dialog. The Facebook and Twitter clicks also write a CLICK user
 * log entry.
 */
package com.cyvetec.iloyalty.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.cache.WeakObjectCache;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.ShareHelper;
import com.cyvetec.iloyalty.helper.TwitterShare;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.WeChatShare;
import com.cyvetec.iloyalty.helper.WeiboShareHelper;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty_cn.R;

public class SharingDialogFragment extends DialogFragment {

    private ContentItem contentItem;
    private View facebookButton;
    private View twitterButton;
    private View wechatButton;
    private View weiboButton;
    /**
     * -1 means no cached content item; it is read in onCreateDialog and used again in onDestroy to
     * free the cache entry.
     */
    private long dataCacheId;
    private int styleNumber = 0;
    private int styleTheme = R.style.DialogLightStyle;
    
    /**
     * The app's resource locale is switched to the user's preferred locale before inflating, so
     * the layout's strings resolve in that language.
     */
    private View buildShareView(final String title, final String message, final String image, final String link) {
    	Resources resources = getResources();
    	Configuration configuration = resources.getConfiguration();
    	configuration.locale = UserPreferences.getInstance().getLocale();
    	resources.updateConfiguration(configuration, null);
        
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.sharing_dialog_layout, null, false);

        facebookButton = view.findViewById(R.id.facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance().shareLink(getActivity(), title, message, image, link, true, null);
                getDialog().dismiss();
                // With no content item, the section, category and item ids are logged as -1 and
                // the title as empty.
                UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK",
                        contentItem != null ? contentItem.getSectionId() : -1, contentItem != null ? contentItem.getCategoryId() : -1,
                        contentItem != null ? contentItem.getItemId() : -1,
                                String.format("SNS Sharing Click [%s] [%s]",  "Facebook", contentItem != null ? contentItem.getTitleEn() : "" ));
            }
        });

        twitterButton = view.findViewById(R.id.twitter);
        twitterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TwitterShare.getInstance().share(getActivity(),title, message, image, link, true,null);
                getDialog().dismiss();

                UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK",
                        contentItem != null ? contentItem.getSectionId() : -1, contentItem != null ? contentItem.getCategoryId() : -1,
                        contentItem != null ? contentItem.getItemId() : -1,
                                String.format("SNS Sharing Click [%s] [%s]", "Twitter", contentItem != null ? contentItem.getTitleEn() : ""));
            }
        });

        wechatButton = view.findViewById(R.id.wechat);
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatShare.getInstance().share(getActivity(), title, message, image, link, true, null);
                getDialog().dismiss();
            }
        });

        weiboButton = view.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiboShareHelper.getInstance().share(getActivity(), title, message, image, link, true, null);
                getDialog().dismiss();
            }
        });

        // Each button is visible only when its config value is exactly "Y"; a missing value hides
        // it.
        facebookButton.setVisibility("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPSNSFACEBOOK)) ? View.VISIBLE : View.GONE);
        twitterButton.setVisibility("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPSNSTWITTER)) ? View.VISIBLE : View.GONE);

        wechatButton.setVisibility("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPSNSWECHAT)) ? View.VISIBLE : View.GONE);
        weiboButton.setVisibility("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPSNSWEIBO)) ? View.VISIBLE : View.GONE);
        return view;
    }

    public static SharingDialogFragment newInstance(String title, String message, String image, String link, long dataCacheId) {
        SharingDialogFragment dialog = new SharingDialogFragment();
        dialog.setCancelable(true);
        dialog.setArguments(BundleFactory.sharingBundle(title, message, image, link, dataCacheId));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (getTargetFragment() != null) {
            // Cancellation reports result code 1002 with null data, the same code
            // AlertDialogFragment uses.
            getTargetFragment().onActivityResult(getTargetRequestCode(), 1002, null);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// styleNumber 0 is DialogFragment.STYLE_NORMAL, combined with the light dialog theme.
		setStyle(styleNumber, styleTheme);
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String title = arguments.getString("SHARING_TITLE");
        String message = arguments.getString("SHARING_MESSAGE");
        String image = arguments.getString("SHARING_IMAGE");
        String link = arguments.getString("SHARING_LINK");
        // A missing key yields -1, which skips the cache lookup and leaves contentItem null.
        dataCacheId = arguments.getLong("DATA_CACHE_ID", -1);
        if (dataCacheId >= 0) {
            contentItem = (ContentItem) WeakObjectCache.getInstance().fetch(dataCacheId);
        }
        // Create an AlertDialog's builder
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setView(buildShareView(title, message, image, link)) ;
        return builder.create();
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the cache entry fetched in onCreateDialog so that it does not outlive the
        // dialog.
        if (dataCacheId >= 0) {
            WeakObjectCache.getInstance().remove(dataCacheId);
        }
    }

    
}
