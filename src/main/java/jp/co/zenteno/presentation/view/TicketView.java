/*
 * Row showing a ticket's title and price, inflated from sub_item_100060 in every constructor.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.zenteno.R;
import jp.co.zenteno.data.entity.YYTicketListEntity;

public class TicketView extends RelativeLayout {
    
    private Context mContext;
    
    private TextView ticketName;
    private TextView ticketPrice;

    public TicketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TicketView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with this view as parent, so the name and price lookups search the attached
        // row.
        View totalView = LayoutInflater.from(context).inflate(R.layout.sub_item_100060, this);
        ticketName = (TextView) totalView.findViewById(R.id.ticket_name);
        ticketPrice = (TextView) totalView.findViewById(R.id.ticket_price);
    }

    /**
     * Overwrites both labels on each call, so the same view can be rebound to another ticket.
     */
    public void setTicket(YYTicketListEntity.Ticket ticketItem){
        ticketName.setText(ticketItem.title);
        ticketPrice.setText(ticketItem.price);
    }

}
