/*
 * Shows RechargeProduct entries in a RecyclerView, one item_recharge row each, and reports row
 * taps to an optional OnRechargeListener. Binding fills a price label and a coin label for each
 * row. It prefers each product's preformatted texts and otherwise builds text from the product's
 * integer price and coin values, with bindPrice and applySpans styling the coin fallback through
 * size and color spans. updateItems swaps the shared list and redraws every row, and getItemCount
 * reads its size, so the list must not be null.
 */
package com.zalveren.call.googleRecharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.googleRecharge.RechargeProduct;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter {
    private List<RechargeProduct> items;
    private OnRechargeListener listener;
    private Context context;

    public RechargeAdapter(Context context, List<RechargeProduct> items) {
        this.items = items;
        this.context = context;
    }

    public void updateItems(List<RechargeProduct> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recharge, parent, false);
        return new RechargeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawViewHolder, int position) {
        // Every holder comes from onCreateViewHolder, which only builds RechargeViewHolder, so
        // this cast matches.
        RechargeViewHolder viewHolder = (RechargeViewHolder) rawViewHolder;
        final RechargeProduct product = items.get(position);
        int bonus = items.get(position).getCoin();
        int recharge = items.get(position).getPrice();
        // A null or empty price text falls back to a currency sign, a space and the integer price,
        // so a price of 30 gives the sign followed by " 30".
        if (product.getPriceText() != null && product.getPriceText().length() > 0) {
            viewHolder.rechargeText.setText(product.getPriceText());
        } else {
            viewHolder.rechargeText.setText("￥ " + recharge);
        }
        if (product.getCoinText() != null && product.getCoinText().length() > 0) {
            // Each occurrence of one character is replaced by another before display; coin texts
            // without that character are shown unchanged.
            if (product.getCoinText().contains("喵")) {
                String str = product.getCoinText().replace("喵", "猫");
                viewHolder.coinMoney.setText(str);
            } else {
                viewHolder.coinMoney.setText(product.getCoinText());
            }
        } else {
            // With no coin text at all, the label is built from the coin count and the product's
            // extra text.
            bindPrice(viewHolder.coinMoney, bonus, product.getExtraText());
        }

        // The lambda captures this row's product, and binding a recycled row replaces the previous
        // listener, so a tap reports the product last bound to that row.
        viewHolder.moneyLayout.setOnClickListener(v -> onItemClick(product, v));
    }

    private void onItemClick(RechargeProduct product, View v) {
        if(listener!=null){
            // The product's price is passed as the listener's second argument, the one the
            // interface names coin.
            listener.onRecharge(product.getOrderId(), product.getPrice(), product.getIabOrderId());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An empty extra text gives a two-part label via applySpans; any other text is appended in
     * parentheses and styled in parts around the first space of the combined string.
     */
    private void bindPrice(TextView coinMoney, int coin, String rmb) {
        if ("".equals(rmb)) {
            String content = context.getString(R.string.coin_money, coin);
            applySpans(coinMoney, content, content.length() - 1, 16, Color.BLACK, 14,
                    context.getResources().getColor(R.color.black_60));
        } else {
            // Text already wrapped in parentheses is kept as it is, with no leading space;
            // otherwise "5" becomes " (5)".
            if (!rmb.startsWith("(") || !rmb.endsWith(")")) {
                rmb = " (" + rmb + ")";
            }
            String content = context.getString(R.string.coin_money, coin) + rmb;
            // With a four-character coin string containing no space and extra text "5", content
            // has 8 characters and index is 4. Characters 0 to 3 get 16dp black, the space gets
            // 14dp black_60, the "(" at 5 gets no span, and "5)" gets 14dp gift_cash.
            final int index = content.indexOf(" ");
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), index, index + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_60)), index, index + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), index + 2, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gift_cash)), index + 2, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            coinMoney.setText(spannableString);
        }
    }

    /**
     * Splits msg at index firstSize: earlier characters get size secondSize and firstColor, and
     * the rest get secondSizeS and secondColor, in dp because each AbsoluteSizeSpan passes true.
     * From bindPrice, a 6-character string splits at 5, giving five 16dp black characters and one
     * 14dp black_60 character.
     */
    public static void applySpans(TextView mTextView, String msg, int firstSize, int secondSize, int firstColor, int secondSizeS, int secondColor) {
        int length = msg.length();
        SpannableString spannableString = new SpannableString(msg);
        spannableString.setSpan(new AbsoluteSizeSpan(secondSize, true), 0, firstSize, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(firstColor), 0, firstSize, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(secondSizeS, true), firstSize, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(secondColor), firstSize, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTextView.setText(spannableString);
    }

    public void setOnRechargeListener(OnRechargeListener listener) {
        this.listener = listener;
    }

    public interface OnRechargeListener {
        void onRecharge(String orderId, int coin, String iabOrderId);
    }

    public static class RechargeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout moneyLayout;
        TextView coinMoney;
        TextView rechargeText;

        public RechargeViewHolder(View itemView) {
            super(itemView);
            moneyLayout = itemView.findViewById(R.id.money_layout);
            coinMoney = itemView.findViewById(R.id.coin_money);
            rechargeText = itemView.findViewById(R.id.recharge);
        }

    }
}
