/*
 * Binds each of the seven ReceiverHolder view fields to its view in the row when bind runs, and
 * clears them all again in unbind. Each lookup goes through findRequiredView, so a row layout
 * missing any of these ids makes bind throw instead of leaving a field null. castView then
 * converts the found view to the field's declared type, such as SimpleDraweeView for the photo.
 * The order of the lookup pairs does not matter, since each pair writes only its own field.
 */
package com.fentedor.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentedor.android.R;

public class ReceiveMsgAdapter$ReceiverHolder$$ViewBinder<T extends ReceiveMsgAdapter.ReceiverHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // source is the row view passed to ButterKnife.bind in the ReceiverHolder constructor, so
    // every id is looked up inside that one row.
    View view;
    view = finder.findRequiredView(source, R.id.tv_receive_time, "field 'tvReceiveTime'");
    target.tvReceiveTime = finder.castView(view, R.id.tv_receive_time, "field 'tvReceiveTime'");
    view = finder.findRequiredView(source, R.id.img_line_top, "field 'imgLineTop'");
    target.imgLineTop = finder.castView(view, R.id.img_line_top, "field 'imgLineTop'");
    view = finder.findRequiredView(source, R.id.receive_item_icon_point, "field 'receiveItemIconPoint'");
    target.receiveItemIconPoint = finder.castView(view, R.id.receive_item_icon_point, "field 'receiveItemIconPoint'");
    view = finder.findRequiredView(source, R.id.receive_item_line, "field 'receiveItemLine'");
    target.receiveItemLine = finder.castView(view, R.id.receive_item_line, "field 'receiveItemLine'");
    view = finder.findRequiredView(source, R.id.receive_item_state, "field 'receiveItemState'");
    target.receiveItemState = finder.castView(view, R.id.receive_item_state, "field 'receiveItemState'");
    view = finder.findRequiredView(source, R.id.receive_item_info, "field 'receiveItemInfo'");
    target.receiveItemInfo = finder.castView(view, R.id.receive_item_info, "field 'receiveItemInfo'");
    view = finder.findRequiredView(source, R.id.sv_head, "field 'mSimpleDraweeView'");
    target.mSimpleDraweeView = finder.castView(view, R.id.sv_head, "field 'mSimpleDraweeView'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the row views go once the holder is done with them; any use of
    // these fields after this throws until bind runs again.
    target.tvReceiveTime = null;
    target.imgLineTop = null;
    target.receiveItemIconPoint = null;
    target.receiveItemLine = null;
    target.receiveItemState = null;
    target.receiveItemInfo = null;
    target.mSimpleDraweeView = null;
  }
}
