/*
 * Base of fragments that build their view in initFragmentView: onCreateView keeps the inflater and
 * container, runs initFragmentView, and returns whatever rootView it left. The view helpers all
 * read rootView, so they work only after setContentLayout has run, and every registered click
 * reaches this fragment's onClick.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 人脸核身页面的基类：子类在 initFragmentView 里设置布局、注册点击
 */
public abstract class BaseFaceFragment extends Fragment implements View.OnClickListener {

    public LayoutInflater inflater;
    public ViewGroup container;
    public View rootView;

    public abstract void initFragmentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        initFragmentView();
        // This is still null unless initFragmentView called setContentLayout, and then the
        // fragment has no view.
        return rootView;
    }

    public void setContentLayout(int layoutId) {
        rootView = inflater.inflate(layoutId, container, false);
    }

    public void initBaseView() {
        rootView.setClickable(true);
    }

    public void registerClick(int id) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public int getColorValue(int colorId) {
        return ContextCompat.getColor(requireContext(), colorId);
    }

    public String getStringValue(int stringId) {
        return getString(stringId);
    }

    @Override
    public void onClick(View v) {
    }
}
