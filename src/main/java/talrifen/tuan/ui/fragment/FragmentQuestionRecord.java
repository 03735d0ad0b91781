/*
 * Question tab for a recorded talk: it lists threads through a QuestionRecordAdapter, opens a
 * detail screen for a tapped question and re-sorts the list when that screen returns. Event
 * buffering and sorting come from FragmentQuestion.
 */
package talrifen.tuan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talrifen.tuan.R;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Thread;
import talrifen.tuan.ui.activity.QuestionRecordDetailActivity;
import talrifen.tuan.ui.adapter.QuestionRecordAdapter;

public class FragmentQuestionRecord extends FragmentQuestion {

    /**
     * Request code that onActivityResult matches to know the detail screen has closed.
     */
    public static final int REQUEST_CODE_RECODE_DETAIL = 25;
    public static FragmentQuestionRecord newInstance(Group talk) {
        FragmentQuestionRecord f = new FragmentQuestionRecord();
        f.setTalk(talk);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers and prepares through the superclass first; the layout is inflated once and
        // reused.
        super.onCreateView(inflater, container, savedInstanceState);
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question_record, container, false);

            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        noQuesitonView = (TextView) rootView.findViewById(R.id.no_question);
        listView = (ListView) rootView.findViewById(R.id.questionRecordList);
        List<Thread> items = new ArrayList<>();
        adapter = new QuestionRecordAdapter(getContext(), items, talk, listView);
        listView.setAdapter(adapter);
        // The no_list view stands in while no threads are loaded.
        listView.setEmptyView(rootView.findViewById(R.id.no_list));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps act only while the fragment is shown and resumed; isVisible() here is
                // Fragment's own method, not the inherited isVisible field.
                if (isVisible() && isResumed()) {
                    Thread thread = adapter.getItems().get(i);
                    Intent intent = new Intent(getActivity(), QuestionRecordDetailActivity.class);
                    intent.putExtra("talk", talk);
                    intent.putExtra("thread",thread);
                    // The talk and thread travel as extras, so both must be Parcelable or
                    // Serializable.
                    startActivityForResult(intent, REQUEST_CODE_RECODE_DETAIL);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for this request code re-sorts by likes and redraws, whatever the resultCode;
        // data is not read.
        if (requestCode == REQUEST_CODE_RECODE_DETAIL) {
            sortQuestion();
            adapter.notifyDataSetChanged();
        }
    }
}
