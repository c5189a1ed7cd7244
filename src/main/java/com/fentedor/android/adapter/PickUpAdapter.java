/*
 * Shows children grouped by class in a sectioned RecyclerView: each class is one section with a
 * text header, and each child is one row with an avatar, a name and a strip of action buttons
 * built from that child's operation list. Counts and binds all read the one list set by the
 * constructor or setData. Tapping an enabled button either opens a dialog, starts the leave screen
 * or the phone dialer, or reports the child id, operation flag and class id to the
 * OnUpdateChildrenState listener. Footers are turned off for every section.
 */
package com.fentedor.android.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.parents.LeaveActivity;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.resbody.PickUpAndSignRes.ChildrenClass;
import com.fentedor.android.entity.resbody.PickUpAndSignRes.ChildrenInfo;
import com.fentedor.android.entity.resbody.PickUpAndSignRes.OperateInfo;
import com.fentedor.android.entity.resbody.PickUpAndSignRes.Parent;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.roundedimage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PickUpAdapter extends SectionedRecyclerViewAdapter<PickUpAdapter.ChildHeadHolder, PickUpAdapter.ChildViewHolder, PickUpAdapter.ChildHeadHolder> {
  private Context mContext;
  /**
   * Shared by the section count, row count, header and row binding; each element is one section,
   * and its childrenList holds that section's rows.
   */
  private ArrayList<ChildrenClass> mchildrenList;
  
  public PickUpAdapter(Context context, ArrayList<ChildrenClass> contents, String currentState) {
    this.mContext = context;
    this.mchildrenList = contents;
    
  }
  
  /**
   * Replaces only the list reference; nothing here refreshes the view, so rows change only when
   * the adapter is next notified.
   */
  public void setData(ArrayList<ChildrenClass> contents) {
    this.mchildrenList = contents;
  }
  
  @Override
  protected int getSectionCount() {
    return mchildrenList == null ? 0 : mchildrenList.size();
  }
  
  @Override
  protected int getItemCountForSection(int section) {
    // A null section counts as empty, but a non-null section must carry a non-null childrenList or
    // this throws.
    return mchildrenList.get(section) == null ? 0 : mchildrenList.get(section).childrenList.size();
  }
  
  class ChildViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
    private RoundedImageView ivAvatar;
    private TextView tvChildName;
    private LinearLayout llStatus;
    
    public ChildViewHolder(View itemView) {
      super(itemView);
      ivAvatar = (RoundedImageView) itemView.findViewById(R.id.iv_avatar);
      tvChildName = (TextView) itemView.findViewById(R.id.tv_child_name);
      llStatus = (LinearLayout) itemView.findViewById(R.id.ll_status);
      itemView.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
      // Reads back the section and position tags written in onBindItemViewHolder; a tag that does
      // not parse as an integer gives 0.
      int section = StringConversionUtil.parseInt(v.getTag(R.id.SECTION).toString(), 0);
      int position = StringConversionUtil.parseInt(v.getTag(R.id.POSITION).toString(), 0);
      v.getId();
    }
  }
  
  @Override
  protected ChildViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    View rootView = LayoutInflater.from(mContext).inflate(R.layout.rl_pickup_item, parent,
        false);
    
    return new ChildViewHolder(rootView);
  }
  
  @SuppressLint("InflateParams")
  @Override
  protected void onBindItemViewHolder(ChildViewHolder holder, final int section, final int position) {
    // Tags are rewritten on every bind because a holder is recycled across sections and positions.
    holder.itemView.setTag(R.id.SECTION, section);
    holder.itemView.setTag(R.id.POSITION, position);
    final ChildrenInfo childrenInfo = mchildrenList.get(section).childrenList.get(position);
    // Captured per section so every button callback in this row reports the class the child was
    // listed under.
    final String mClassOpenId = mchildrenList.get(section).classOpenId;
    ImageLoader.getInstance().displayImage(childrenInfo.photoUrl, holder.ivAvatar,
        R.mipmap.bg_photo_default);
    holder.tvChildName.setText(childrenInfo.name);
    
    // Clears buttons left from an earlier bind of this recycled holder; without it buttons would
    // pile up on each scroll.
    holder.llStatus.removeAllViews();
    if (childrenInfo.operateList != null) {
    for (final OperateInfo operateInfo : childrenInfo.operateList) {
      final TextView tv = new TextView(mContext);
      final TextView tvLeave = new TextView(mContext);
      tv.setTextAppearance(mContext, R.style.tv_hint_hint_style);
      tvLeave.setTextAppearance(mContext, R.style.tv_hint_hint_style);
      tv.setText(operateInfo.operateDesc);
      tvLeave.setText("请假");
      // Only operations whose isCanOperate is exactly "1" are centred, get the rounded background
      // and get click handlers; any other value gives a right-aligned plain label that does
      // nothing on tap.
      if("1".equals(operateInfo.isCanOperate)) {
        tv.setGravity(Gravity.CENTER);
        tvLeave.setGravity(Gravity.CENTER);
      } else {
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tvLeave.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
      }
      // If the colour string cannot be parsed, enabled buttons fall back to white text and
      // disabled labels to the cell_hint colour.
      try {
        tv.setTextColor(EduUtils.getColor(operateInfo.operateDescColor));
        tvLeave.setTextColor(EduUtils.getColor(operateInfo.operateDescColor));
      } catch (Exception e) {
        e.printStackTrace();
        if("1".equals(operateInfo.isCanOperate)) {
          tv.setTextColor(Color.WHITE);
          tvLeave.setTextColor(Color.WHITE);
        } else {
          tv.setTextColor(mContext.getResources().getColor(R.color.cell_hint));
        }
      }
      
      // Rounded 4dp background, used only for enabled buttons.
      final GradientDrawable sd = new GradientDrawable();
      sd.setCornerRadius(DimenUtils.dip2px(mContext, 4));
      // When the background colour fails to parse, only flags "10" and "200" get a fallback
      // colour; any other flag keeps a drawable with no colour set.
      try {
        sd.setColor(EduUtils.getColor(operateInfo.operateBgColor));
      } catch (Exception e) {
        e.printStackTrace();
        if ("10".equals(operateInfo.operateFlag)) {
          sd.setColor(EduUtils.getColor("#FF667F"));
        } else if ("200".equals(operateInfo.operateFlag)) {
          sd.setColor(mContext.getResources().getColor(R.color.main_blue));
        }
      }
      if("1".equals(operateInfo.isCanOperate)) {
        tv.setBackgroundDrawable(sd);
        tvLeave.setBackgroundDrawable(sd);
        tvLeave.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            Log.e("tvLeave", "position" + position + "section" + section);
          }
        });
        

        tv.setOnClickListener(new OnClickListener() {
          
          @Override
          public void onClick(View v) {
            // Logs an analytics event with the button's current text on every tap, before the flag
            // is checked.
            TalkingDataClient.getInstance().onEvent(mContext, "AQ_2002",
                "Sign_btn_" + tv.getText().toString());
           
              // Dispatch by flag: "200" calls a parent, "10" and "300" ask for confirmation and
              // then report to the listener, "99" opens LeaveActivity, and every other flag
              // reports straight to the listener.
              if ("200".equals(operateInfo.operateFlag)) {
                // 拨打电话
                if (childrenInfo.parentsList == null || childrenInfo.parentsList.size() == 0) {
                  UiKit.showToast("无家长信息", mContext);
                  
                } else {
                  showCallDialog(childrenInfo);
                }
                
              } else if ("10".equals(operateInfo.operateFlag)) {
                // 确认未到
                CommonDialogFactory.createDouble(mContext,
                    String.format(mContext.getString(R.string.not_arrive), childrenInfo.name),
                    mContext.getString(R.string.cancel), mContext.getString(R.string.not_arrive_btn), null,
                    new OnClickListener() {
                      
                      @Override
                      public void onClick(View v) {
                        // With no listener registered, confirming the dialog has no effect.
                        if (onUpdateChildrenState != null) {
                          onUpdateChildrenState.onUpdateState(childrenInfo.childrenId, operateInfo.operateFlag,mClassOpenId);
                        }
                      }
                    }).show();;
              } else if ("300".equals(operateInfo.operateFlag)) {
                // 确认发送消息
                CommonDialogFactory.createDouble(mContext, mContext.getString(R.string.send_message),
                    mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), null,
                    new OnClickListener() {
                      
                      @Override
                      public void onClick(View v) {
                        if (onUpdateChildrenState != null) {
                          onUpdateChildrenState.onUpdateState(childrenInfo.childrenId, operateInfo.operateFlag,mClassOpenId);
                        }
                      }
                    }).show();
                
              } else if ("99".equals(operateInfo.operateFlag)) {
                // 家长请假
                Intent iAskLeave = new Intent(mContext, LeaveActivity.class);
                // The leave screen opens on today, with selectable dates from today up to the date
                // getBehindMonthDate derives from today.
                iAskLeave.putExtra("selectDate", DateTimeUtils.getToday());
                iAskLeave.putExtra("startSelectableDate", DateTimeUtils.getToday());
                iAskLeave.putExtra("endSelectableDate",
                    DateTimeUtils.getBehindMonthDate(DateTimeUtils.getToday()));
                iAskLeave.putExtra("childId", childrenInfo.childrenId);
                mContext.startActivity(iAskLeave);
              } else {
                // 其他状态直接更新
                if (onUpdateChildrenState != null) {
                  onUpdateChildrenState.onUpdateState(childrenInfo.childrenId, operateInfo.operateFlag,mClassOpenId);
                }
              }
            
          }
        });
      }
     
      // Each button is 63dp by 24dp with a 5dp left gap, so buttons sit side by side in the row's
      // status strip.
      final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          DimenUtils.dip2px(mContext, 63), DimenUtils.dip2px(mContext, 24));
      params.leftMargin = DimenUtils.dip2px(mContext, 5);
      holder.llStatus.addView(tv, params);
    }
    }
    
    // The row layout's last child is hidden on the last row of a section and shown on every other
    // row; INVISIBLE keeps its space, so row heights stay equal.
    ViewGroup vg = (ViewGroup) holder.itemView;
    View inflate = vg.getChildAt(vg.getChildCount() - 1);
    if (position == (getItemCountForSection(section) - 1)) {
      inflate.setVisibility(View.INVISIBLE);
    } else {
      // Must be set back to VISIBLE here as well, since a recycled holder may have been the last
      // row of a section before.
      inflate.setVisibility(View.VISIBLE);
    }
   
  }
  
  class ChildHeadHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle;
    
    public ChildHeadHolder(View itemView) {
      super(itemView);
      // The header holder's view is itself the title, so it must always be built around a TextView
      // or this cast throws.
      tvTitle = (TextView) itemView;
     

    }
  }

  @Override
  protected ChildHeadHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
    final TextView tv = new TextView(mContext);
    tv.setTextAppearance(mContext, R.style.tv_list_primary_style_common);
    // Left padding 15dp, top 15dp, bottom 10dp, no right padding.
    tv.setPadding(DimenUtils.dip2px(mContext, 15), DimenUtils.dip2px(mContext, 15), 0, DimenUtils.dip2px(mContext, 10));
    return new ChildHeadHolder(tv);
  }

  @Override
  protected void onBindSectionHeaderViewHolder(ChildHeadHolder holder, int section) {
    String header = mchildrenList.get(section).classOpenName;
    // Header text is the section's classOpenName.
    holder.tvTitle.setText(header);
  }

  /**
   * Returns false for each section, so no section asks for a footer.
   */
  @Override
  protected boolean hasFooterInSection(int section) {
    // 不显示此项
    return false;
  }

  @Override
  protected ChildHeadHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
    
    final TextView tv = new TextView(mContext);
    tv.setTextAppearance(mContext, R.style.tv_list_primary_style_common);
    tv.setTextColor(mContext.getResources().getColor(R.color.main_blue));
    return new ChildHeadHolder(tv);

  }

  @Override
  protected void onBindSectionFooterViewHolder(ChildHeadHolder holder, int section) {
   
  }
  
  /**
   * Only called when the child has at least one parent; the size check below repeats that guard.
   */
  private void showCallDialog(final ChildrenInfo childrenInfo) {
    final List<Parent> parentsList = childrenInfo.parentsList;
    if (EduUtils.getListSize(parentsList) > 0) {
      // One parent gets a two-button confirm dialog; several parents get a pick list instead.
      if (parentsList.size() == 1) {
        CommonDialogFactory.createDouble(mContext,
            String.format(mContext.getString(R.string.call_parent), childrenInfo.name,
                parentsList.get(0).relationName),
            mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), null,
            new OnClickListener() {
              
              @Override
              public void onClick(View v) {
                // 一键拨号
                jumpToDial(parentsList.get(0).mobile);
              }
            }).show();
      } else {
        // 选择家长后拨号，取消返回
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // One extra slot holds the cancel entry at index parentsList.size(); for example, two
        // parents give items of length 3, with cancel at index 2.
        final String[] items = new String[parentsList.size() + 1];
        for (int i = 0; i < parentsList.size(); i++) {
          items[i] = String.format(mContext.getString(R.string.call_parent), childrenInfo.name,parentsList.get(i).relationName);
          
        }
        items[parentsList.size()] = "取消" ;
        builder.setItems(items, new DialogInterface.OnClickListener() {
          
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Any index below the parent count maps straight to that parent's mobile; the final
            // index is the cancel entry.
            if (which!=parentsList.size()) {
              jumpToDial(parentsList.get(which).mobile);
            } else {
              // 取消
              dialog.dismiss();
            }
            

          }
        });
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

      }
    }
	}
	
  /**
   * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
   * user.
   */
  private void jumpToDial(String mobile) {
    Intent intent = new Intent(Intent.ACTION_DIAL);
    Uri data = Uri.parse("tel:" + mobile);
    intent.setData(data);
    mContext.startActivity(intent);
  }
  
  /**
   * Receives the child id, the operation flag and the section's class id for each state change
   * requested from a row.
   */
  public interface OnUpdateChildrenState {
    public void onUpdateState(String childId, String state, String ClassId);
  }
  
  private OnUpdateChildrenState onUpdateChildrenState;
  
  public void setOnUpdateChildrenState(OnUpdateChildrenState onUpdateChildrenState) {
    this.onUpdateChildrenState = onUpdateChildrenState;
  }
  
  
}
