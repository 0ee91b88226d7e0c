package com.cyvetec.iloyalty.fragment.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.activity.UserGuideActivity;
import com.cyvetec.iloyalty.activity.login.MemberOptionActivity;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.UserGuide;
import com.cyvetec.iloyalty_cn.R;

/**
 * One page of the user guide (BundleFactory.userGuideBundle): the guide image for the current
 * language. The last page has a button that leaves the guide, back to the main screen when the
 * guide was opened from there, otherwise on to the member options.
 */
public class UserGuideFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.user_guide_fragment_layout, container, false);

        Bundle arguments = getArguments();
        UserGuide guide = arguments.getParcelable("USERGUIDE_OBJECT");
        NetworkImageView imageView = (NetworkImageView) rootView.findViewById(R.id.user_guide_imageview);
        ImageManager.getInstance().loadImage(imageView,
                LocaleHelper.getInstance().localize(guide.getImageEn(), guide.getImageZh(), guide.getImageSc()));

        View startButton = rootView.findViewById(R.id.user_guide_start_btn);
        boolean lastPage = arguments.getInt("VIEW_PAGER_POSITION") == arguments.getInt("VIEW_PAGER_LAST_POSITION");
        startButton.setVisibility(lastPage && !arguments.getBoolean("REMOVE_BUTTON") ? View.VISIBLE : View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((UserGuideActivity) getActivity()).isFromMainSection()) {
                    startActivity(new Intent(getActivity(), MemberOptionActivity.class));
                }
                getActivity().finish();
            }
        });
        return rootView;
    }
}
