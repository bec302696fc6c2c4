/*
 * Lists the user's travel plans, each with photo, title, start time and one of two fixed labels
 * chosen by the plan's is_sample flag. Sample plans hide the settings button. Other plans open
 * YYTravelPlanSetActivity for their plan_id when that button is tapped. Taps on the whole row go
 * with their position to a caller-supplied listener.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.data.db.TravelPlan;
import jp.co.zenteno.presentation.activity.YYTravelPlanSetActivity;
import jp.co.zenteno.presentation.common.RecycleViewItemClickListener;

public class TravelPlanAdapter extends RecyclerView.Adapter<TravelPlanAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TravelPlan> mData;
    private RecycleViewItemClickListener mListener;

    public TravelPlanAdapter(Context context, List<TravelPlan> data, RecycleViewItemClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = data;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.plan_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int position) {

        if (mData != null && mData.size() > position && mData.get(position) != null) {
            // An empty photo value skips the Picasso load.
            if(!TextUtils.isEmpty(mData.get(position).photo)){
                Picasso.with(mContext).load(mData.get(position).photo).into(viewHolder.planImg);
            }
            viewHolder.planName.setText(mData.get(position).title);
            viewHolder.planTime.setText(mData.get(position).start);
        }


        // is_sample equal to 1 marks a sample plan, which hides the settings button; any other
        // value shows it with the label for the user's own plans.
        if (mData.get(position).is_sample == 1) {
            viewHolder.setBtn.setVisibility(View.GONE);
            viewHolder.planType.setText("示例行程单");
        } else {
            viewHolder.setBtn.setVisibility(View.VISIBLE);
            viewHolder.planType.setText("我的行程单");
        }


        viewHolder.setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plan is identified to the settings screen only by its plan_id extra, started
                // from the adapter's context.
                Intent intent = new Intent(mContext, YYTravelPlanSetActivity.class);
                intent.putExtra("plan_id", mData.get(position).plan_id);
                mContext.startActivity(intent);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps carry the bind-time position to the caller's listener.
                mListener.onRecyclerClicked(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView planName, planTime, planType;
        ImageView planImg,setBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            planImg = (ImageView) itemView.findViewById(R.id.plan_img);
            planName = (AppCompatTextView) itemView.findViewById(R.id.plan_name);
            planTime = (AppCompatTextView) itemView.findViewById(R.id.plan_time);
            planType = (AppCompatTextView) itemView.findViewById(R.id.plan_type);

            setBtn = (ImageView) itemView.findViewById(R.id.set_btn);
        }
    }
}
