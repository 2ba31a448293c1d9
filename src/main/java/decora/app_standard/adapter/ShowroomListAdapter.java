/*
 * Backs a list of showroom cards showing name, address, contact person, mobile, phone, email,
 * website and an optional store type, each next to an icon glyph from the IcoMoon-Free font in
 * assets. addAll replaces the rows and notifies the list. On every call, getView rereads the
 * colour setting through setColorCode and then binds the row through a ViewHolder kept in the view
 * tag. Tapping the mobile or phone number opens the dialer, and when a row lists images, a button
 * opens ViewShowroomActivity with those image names as an extra.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import decora.app_standard.R;
import decora.app_standard.ViewShowroomActivity;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjShowRoom;
import decora.app_standard.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import library.decora.DBAdapter;

/**
 * List Adapter For Showing A List View of All The Showroom
 */
@SuppressWarnings("ALL")
public class ShowroomListAdapter extends BaseAdapter {
    /**
     * Rows shown by the list; addAll replaces them as a whole.
     */
    private ArrayList<ObjShowRoom> data = new ArrayList<>();
    Context mContext;
    /**
     * RGB triples from the colour setting: 1 and 2 are the primary colour and its foreground, 3
     * and 4 the secondary pair, and 5 and 6 the background pair. Rows use triple 3 for text, icons
     * and border, and triple 4 for the button text.
     */
    int X1, Y1, Z1,X2, Y2, Z2,X3, Y3, Z3,X4, Y4, Z4,X5, Y5, Z5,X6, Y6, Z6;
    private LayoutInflater infalter;
    /**
     * Holds only the card layout of the most recently inflated row.
     */
    LinearLayout Background;

    public ShowroomListAdapter(Context c) {
        infalter = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjShowRoom getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    /**
     * Clears first, so only the given rows remain. A null list throws after the clear, is reported
     * and leaves the list empty. The list is notified in either case.
     */
    public void addAll(ArrayList<ObjShowRoom> files) {

        try{
            data.clear();
            data.addAll(files);
        }catch (Exception e){
            Utils.sendExceptionReport(e);
        }
        notifyDataSetChanged();
    }

    ArrayList listImages;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Runs on every bind, which means one database read per row, so colour changes also reach
        // recycled rows.
        setColorCode();
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.row_showrooms, null);

            Background = (LinearLayout) convertView.findViewById(R.id.showroomBackground);
            // The 1-pixel border in the secondary colour is set only at inflation, so a recycled
            // view keeps the border colour it was built with.
            GradientDrawable bkgrndColorBdr = new GradientDrawable();
            bkgrndColorBdr.setStroke(1, Color.rgb(X3, Y3, Z3));
            // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Background.setBackgroundDrawable(bkgrndColorBdr);
            } else {
                Background.setBackground(bkgrndColorBdr);
            }

            AssetManager am = convertView.getResources().getAssets();

            // The icon TextViews render their glyphs from this font, which is loaded again for
            // every inflated row.
            Typeface fontStore = Typeface.createFromAsset(am, "IcoMoon-Free.ttf");

            holder = new ViewHolder();
            holder. tv_Name = (TextView) convertView.findViewById(R.id.tvname);
            holder. tv_Address = (TextView) convertView.findViewById(R.id.tvaddress);
            holder. tv_Contact = (TextView) convertView.findViewById(R.id.tvcontactperson);
            holder.tv_Mobile = (TextView) convertView.findViewById(R.id.tvcontactperson_mobile);
            holder. tv_Phone = (TextView) convertView.findViewById(R.id.tvphone);
            holder. tv_Email = (TextView) convertView.findViewById(R.id.tvemail);
            holder. tv_Website = (TextView) convertView.findViewById(R.id.tvwebsite);
            holder. tv_TypeID = (TextView) convertView.findViewById(R.id.tvstoretype);
            holder.btn_ViewShowroom = (Button) convertView.findViewById(R.id.btn_view_showroom);

            holder.icon_Address   = (TextView) convertView.findViewById(R.id.address_icon);
            holder.icon_Address.setTypeface(fontStore);
            holder.icon_Phone     = (TextView) convertView.findViewById(R.id.phone_no_icon);
            holder.icon_Phone.setTypeface(fontStore);
            holder.icon_ContactPerson     = (TextView) convertView.findViewById(R.id.contact_person_icon);
            holder.icon_ContactPerson.setTypeface(fontStore);
            holder.icon_Email     = (TextView) convertView.findViewById(R.id.mail_id_icon);
            holder.icon_Email.setTypeface(fontStore);
            holder.icon_Website   = (TextView) convertView.findViewById(R.id.website_icon);
            holder.icon_Website.setTypeface(fontStore);
            holder.icon_StoreType = (TextView) convertView.findViewById(R.id.store_type_icon);
            holder.icon_StoreType.setTypeface(fontStore);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder. tv_Name .setText(data.get(position).NAME);
        holder. tv_Name.setTextColor(Color.rgb(X3, Y3, Z3));

        holder. tv_Address  .setText(data.get(position).ADDRESS);
        holder. tv_Address.setTextColor(Color.rgb(X3,Y3,Z3));
        holder.icon_Address.setTextColor(Color.rgb(X3,Y3,Z3));

        holder. tv_Contact  .setText(data.get(position).CONTACT_PERSON);
        holder. tv_Contact.setTextColor(Color.rgb(X3,Y3,Z3));
        holder.icon_ContactPerson.setTextColor(Color.rgb(X3,Y3,Z3));

        holder.tv_Mobile    .setText(data.get(position).MOBILE);
        holder.tv_Mobile.setTextColor(Color.rgb(X3,Y3,Z3));
        // A new listener is set on every bind, replacing the one from the row's earlier use. It
        // reads the number from the view at click time.
        holder.tv_Mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The trimmed text gets the prefix "tel:+", so " 123 " dials "+123". ACTION_DIAL
                // opens the dialer with the number filled in but does not place the call; a
                // failure to start it is printed.
                callIntent.setData(Uri.parse("tel:+"+holder.tv_Mobile.getText().toString().trim()));
                try {
                    mContext.startActivity(callIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        holder. tv_Phone    .setText(data.get(position).PHONE);
        holder. tv_Phone.setTextColor(Color.rgb(X3,Y3,Z3));
        holder.icon_Phone.setTextColor(Color.rgb(X3,Y3,Z3));
        holder.tv_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:+"+holder.tv_Phone.getText().toString().trim()));
                try {
                    mContext.startActivity(callIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        holder.tv_Email     .setText(data.get(position).EMAIL);
        holder.tv_Email.setTextColor(Color.rgb(X3,Y3,Z3));
        holder.icon_Email.setTextColor(Color.rgb(X3,Y3,Z3));
        holder.tv_Website   .setText(data.get(position).WEBSITE);
        holder.tv_Website.setTextColor(Color.rgb(X3,Y3,Z3));
        holder.icon_Website.setTextColor(Color.rgb(X3,Y3,Z3));
        // A null store type hides both the text and its icon; an empty string still shows them.
        if(data.get(position).TYPEID != null){
            // a recycled row may have hidden these
            holder. tv_TypeID.setVisibility(View.VISIBLE);
            holder.icon_StoreType.setVisibility(View.VISIBLE);
            holder. tv_TypeID   .setText(data.get(position).TYPEID);
            holder. tv_TypeID.setTextColor(Color.rgb(X3,Y3,Z3));
            holder.icon_StoreType.setTextColor(Color.rgb(X3,Y3,Z3));
        }else{
            holder. tv_TypeID.setVisibility(View.GONE);
            holder.icon_StoreType.setVisibility(View.GONE);
        }

        // The button is shown only when IMAGES is non-empty. Otherwise it is hidden, since a
        // recycled row may have shown it.
        if(data.get(position).IMAGES != null && data.get(position).IMAGES.length()>0){
            holder.btn_ViewShowroom.setVisibility(View.VISIBLE);
            holder.btn_ViewShowroom.setBackgroundColor(Color.rgb(X3,Y3,Z3));
            holder.btn_ViewShowroom.setTextColor(Color.rgb(X4,Y4,Z4));

            // All whitespace is removed before splitting on commas, so " a.jpg, b.jpg " gives
            // [a.jpg, b.jpg]. String.split drops trailing empty entries, so "a.jpg," gives
            // [a.jpg].
            listImages = new ArrayList<String>(Arrays.asList(data.get(position).IMAGES.replaceAll("\\s+","").split(",")));
            // keep this row's images for the click, the field is overwritten by later rows
            final ArrayList rowImages = listImages;

            holder.btn_ViewShowroom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent viewShowroom = new Intent(mContext,ViewShowroomActivity.class);
                    Bundle mBundle = new Bundle();
                    // Sent as a Serializable extra under the key "Images", so the receiving screen
                    // must read that key.
                    mBundle.putSerializable("Images",rowImages);
                    viewShowroom.putExtras(mBundle);
                    mContext.startActivity(viewShowroom);
                }
            });

        }else{
            holder.btn_ViewShowroom.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Child views cached in the row tag; the icon views get the font once, at inflation.
     */
    public class ViewHolder {
        TextView tv_Name;
        TextView tv_Address;
        TextView tv_Contact;
        TextView tv_Mobile;
        TextView tv_Phone;
        TextView tv_Email;
        TextView tv_Website;
        TextView tv_TypeID;
        TextView icon_Address;
        TextView icon_Phone;
        TextView icon_ContactPerson;
        TextView icon_Email;
        TextView icon_Website;
        TextView icon_StoreType;
        Button btn_ViewShowroom;

    }

    /**
     * Reads config setting 5 as JSON from the Value column, parses it with Gson into ColorInfo,
     * and uses entries 0, 1 and 2 of each list as red, green and blue. An empty cursor leaves the
     * fields unchanged. A parse error or a list shorter than three throws and is printed, and any
     * fields already set keep their new values.
     */
    public void setColorCode(){
        try{
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            Cursor CurColor = dba.getConfigSetting(5);
            dba.close();

            if(CurColor.getCount()>0){
                String value = CurColor.getString(CurColor.getColumnIndex("Value"));

                Gson decoradata = new Gson();
                ColorInfo objDecoraJson = decoradata.fromJson(value, ColorInfo.class);

                X1 = objDecoraJson.primaycolor.listColor.get(0).intValue();
                Y1 = objDecoraJson.primaycolor.listColor.get(1).intValue();
                Z1 = objDecoraJson.primaycolor.listColor.get(2).intValue();

                X2 = objDecoraJson.primaycolor.listfg.get(0).intValue();
                Y2 = objDecoraJson.primaycolor.listfg.get(1).intValue();
                Z2 = objDecoraJson.primaycolor.listfg.get(2).intValue();

                X3 = objDecoraJson.secondaycolor.listColor.get(0).intValue();
                Y3 = objDecoraJson.secondaycolor.listColor.get(1).intValue();
                Z3 = objDecoraJson.secondaycolor.listColor.get(2).intValue();

                X4 = objDecoraJson.secondaycolor.listfg.get(0).intValue();
                Y4 = objDecoraJson.secondaycolor.listfg.get(1).intValue();
                Z4 = objDecoraJson.secondaycolor.listfg.get(2).intValue();

                X5 = objDecoraJson.bgcolor.listColor.get(0).intValue();
                Y5 = objDecoraJson.bgcolor.listColor.get(1).intValue();
                Z5 = objDecoraJson.bgcolor.listColor.get(2).intValue();

                X6 = objDecoraJson.bgcolor.listfg.get(0).intValue();
                Y6 = objDecoraJson.bgcolor.listfg.get(1).intValue();
                Z6 = objDecoraJson.bgcolor.listfg.get(2).intValue();

            }
            CurColor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
