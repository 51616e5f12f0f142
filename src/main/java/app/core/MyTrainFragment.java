package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.talnolor.android.R;

/**
 * The "my train" screen: the details of the train taken as my train, or the train search to find
 * it when none is taken yet.
 */
public final class MyTrainFragment extends BaseScreenFragment implements Dismissable {

    public MyTrainFragment() {
        setTitle(R.string.haf_nav_title_mytrain);
        enableDefaultMenuActions();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.haf_my_train_content);
        Fragment child;
        if (MyTrainsUtils.myTrain != null) {
            MyTrainFragment2 details = new MyTrainFragment2();
            details.journey = MyTrainsUtils.myTrain;
            child = details;
        } else {
            child = new TrainSearchFragment();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.haf_my_train_content, child).commitNow();
        return content;
    }
}
