/*
 * Binds a list of GiftBean items to shop-gift rows that show each item's name, count and image,
 * and forwards taps on two particular items to a listener. getView reuses rows through a
 * ViewHolder stored as the row's tag, and loads each image with the inherited imageLoader using
 * the placeholder options built in the constructor. It colors the count red when it is zero. The
 * listener is set with setShopGiftCallBack and may stay null, in which case taps do nothing.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.bean.GiftBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyShopGiftAdapter extends MBaseAdapter<GiftBean> {

    public MyShopGiftAdapter(Context context) {
        super(context);

        // The same default picture is used while loading, for an empty URI and after a failed
        // load, so the image slot is never blank; results are cached both in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showStubImage(R.drawable.newvmovie_home_defaultpic)
                .showImageForEmptyUri(R.drawable.newvmovie_home_defaultpic)
                .showImageOnFail(R.drawable.newvmovie_home_defaultpic)
                .build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // A row is inflated only when the list offers no recycled view, and its holder is then
        // attached as the tag so later calls skip the findViewById lookups.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.my_shop_gift_item, null);
            vHolder = new ViewHolder();
            vHolder.gKuang = (FrameLayout) convertView.findViewById(R.id.img_kuang);
            vHolder.gName = (TextView) convertView.findViewById(R.id.ItemName);
            vHolder.gMiBi = (TextView) convertView.findViewById(R.id.ItemMiBi);
            vHolder.gPhoto = (ImageView) convertView.findViewById(R.id.ItemImage);
            vHolder.gKuCun = (TextView) convertView.findViewById(R.id.ItemKuCun);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        vHolder.gName.setText(data.get(position).getName());
        // getNum is a string and is shown as-is; the same string is parsed as an int further down
        // for the click payload and the color choice.
        vHolder.gMiBi.setText(data.get(position).getNum());
        String image = data.get(position).getContent();
        imageLoader.displayImage(image, vHolder.gPhoto, options);
        // The stock view is hidden for every item, though its text color is still set below.
        vHolder.gKuCun.setVisibility(View.GONE);
        vHolder.gKuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is forwarded only for an item whose name equals the literal "金蛋" or whose
                // id is "13"; taps on other items are ignored. Both id and num must parse as ints
                // here, or Integer.parseInt throws NumberFormatException inside the click handler.
                if (data.get(position).getName().equals("金蛋") || data.get(position).getId().equals("13")) {
                    if (callback != null) {
                        int giftId = Integer.parseInt(data.get(position).getId());
                        int giftNumber = Integer.parseInt(data.get(position).getNum());
                        String name = data.get(position).getName();
                        callback.onShopGiftClick(giftId, giftNumber, name);
                    }
                }
                // Same forwarding for the second special item, matched by the literal name "转盘" or
                // the id "14".
                if (data.get(position).getName().equals("转盘") || data.get(position).getId().equals("14")) {
                    if (callback != null) {
                        int giftId = Integer.parseInt(data.get(position).getId());
                        int giftNumber = Integer.parseInt(data.get(position).getNum());
                        String name = data.get(position).getName();
                        callback.onShopGiftClick(giftId,giftNumber,name);
                    }
                }
            }
        });
        // A count of 0 turns both text views red and any other count orange, so num "0" is red and
        // "5" is orange; both branches set a color, so a recycled row never keeps the previous
        // item's color.
        if (Integer.parseInt(data.get(position).getNum())==0){
            vHolder.gKuCun.setTextColor(context.getResources().getColor(R.color.text_red));
            vHolder.gMiBi.setTextColor(context.getResources().getColor(R.color.text_red));
        }else {
            vHolder.gKuCun.setTextColor(context.getResources().getColor(R.color.text_orange));
            vHolder.gMiBi.setTextColor(context.getResources().getColor(R.color.text_orange));
        }
        return convertView;
    }

    private class ViewHolder {
        private FrameLayout gKuang;
        private TextView gName;
        private TextView gMiBi;
        private ImageView gPhoto;
        private TextView gKuCun;
    }

    /**
     * Null until setShopGiftCallBack is called; the click handlers check it before each use.
     */
    private AdapterShopGiftCallBack callback;

    public interface AdapterShopGiftCallBack {
        void onShopGiftClick(int id,int num,String name);
    }

    public void setShopGiftCallBack(AdapterShopGiftCallBack call) {
        this.callback = call;
    }

}
