/*
 * Lists one row per current subject, each compared against the preview subject list matched by
 * subjectId. Each row shows the subject name, a description and the rounded difference between the
 * current and preview percentages, with an arrow and a colour showing its direction. Rows reuse
 * views through a holder stored as the view's tag.
 */
package com.fentedor.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.entity.object.ProcessSubject;
import com.qualerel.utils.string.StringConversionUtil;

import java.util.ArrayList;

public class ProcessCompareAdapter extends BaseAdapter {
  
  /**
   * Drives the row count; each row is one current subject.
   */
  private ArrayList<ProcessSubject> mProcessSubjects;
  
  /**
   * Searched in full for every row to find the subject with the same id; it must not be null when
   * any row is drawn.
   */
  private ArrayList<ProcessSubject> mProcessPreviewSubjects;

  private Context mContext;
  
  public ProcessCompareAdapter(Context mContext,
                               ArrayList<ProcessSubject> mProcessSubjects,
                               ArrayList<ProcessSubject> mProcessPreviewSubjects) {
    super();
    this.mContext = mContext;
    this.mProcessSubjects = mProcessSubjects;
    this.mProcessPreviewSubjects = mProcessPreviewSubjects;
  }
  
  @Override
  public int getCount() {
    return mProcessSubjects == null ? 0 : mProcessSubjects.size();
  }
  
  @Override
  public Object getItem(int position) {
    // Returns null for every position; rows are reached only through getView.
    return null;
  }
  
  @Override
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new row view gets its holder built and stored as the tag; a recycled view reuses that tag.
    ProcessCompareView processCompareView = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.rl_process_compare_item, null);
      processCompareView = new ProcessCompareView();
      processCompareView.tvCompareResult = (TextView) convertView.findViewById(R.id.tv_compare_result);
      processCompareView.tvCompareTitle = (TextView) convertView.findViewById(R.id.tv_compare_item);
      processCompareView.tvCompareSubTitle = (TextView) convertView.findViewById(R.id.tv_compare_sub_type);
      convertView.setTag(processCompareView);
    } else {
      processCompareView = (ProcessCompareView) convertView.getTag();
    }
    
    ProcessSubject processSubject = mProcessSubjects.get(position);
   
    // If no preview subject matches, the row shows the title with "--" and no arrow, as with no
    // data. If several match, the last match wins.
    processCompareView.tvCompareTitle.setText(processSubject.subjectName);
    processCompareView.tvCompareResult.setText("--");
    processCompareView.tvCompareResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    processCompareView.tvCompareResult.setTextColor(mContext.getResources().getColor(R.color.main_hint));
    processCompareView.tvCompareSubTitle.setText("无数据");
    for (ProcessSubject processPreviewSubject : mProcessPreviewSubjects) {
      if(TextUtils.equals(processSubject.subjectId, processPreviewSubject.subjectId)) {
        processCompareView.tvCompareTitle.setText(processSubject.subjectName);
        // A total of "0" on either side is shown as no data, even when percentages are present.
        if (TextUtils.equals(processSubject.subjectTotal, "0") || TextUtils.equals(processPreviewSubject.subjectTotal, "0")) {
          // 无数据
          processCompareView.tvCompareResult.setText("--");
          processCompareView.tvCompareResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          processCompareView.tvCompareResult.setTextColor(mContext.getResources().getColor(R.color.main_hint));
          processCompareView.tvCompareSubTitle.setText("无数据");
        } else {
          // 有数据
          processCompareView.tvCompareSubTitle.setText(processSubject.subjectDesc);
          // A percentage that cannot be parsed counts as 0.
          float currentPercent = StringConversionUtil.parseFloat(processSubject.subjectPercent, 0);
          float previewPercent = StringConversionUtil.parseFloat(processPreviewSubject.subjectPercent, 0);
          float diff = currentPercent - previewPercent;
          // The sign is dropped and shown by the arrow instead; for example 72.5 against 80 gives
          // diff -7.5, Math.round gives -7, the text reads "7%", and the arrow and colour show a
          // decline.
          SpannableString ssStr = new SpannableString(Math.abs(Math.round(diff)) + "%");
          processCompareView.tvCompareResult.setText(ssStr);
          // Only an exact float zero gets the neutral style; a diff such as 0.3 reads "0%" yet
          // takes the rise arrow and green colour.
          if (diff == 0) {
            processCompareView.tvCompareResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            processCompareView.tvCompareResult.setTextColor(mContext.getResources().getColor(R.color.main_secondary));
          }else {
            processCompareView.tvCompareResult.setCompoundDrawablesWithIntrinsicBounds(
                diff > 0 ? R.mipmap.icon_achievements_recorded_rise
                    : R.mipmap.arrow_learning_process_decline, 0, 0, 0);
                processCompareView.tvCompareResult.setTextColor(diff > 0
                    ? mContext.getResources().getColor(R.color.process_green)
                        : mContext.getResources().getColor(R.color.process_red));
          }
        }

      }
    
    }
    
    return convertView;
  }
  
  class ProcessCompareView {
    TextView tvCompareTitle;
    TextView tvCompareResult;
    TextView tvCompareSubTitle;
  }
  
  
}
