/*
 * Turns ObjMenu entries into drawer rows. Each row is a glyph, drawn in a font loaded by name from
 * assets, followed by the entry title. MainActivity fills it once through addAll and reads entries
 * back by position on taps.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import decora.app_standard.R;
import decora.app_standard.objects.ObjMenu;

import java.util.ArrayList;

/**
 * Drawer rows: the entry's icon glyph, drawn in its FONT_FAMILY asset font, and its title.
 */
public class MenuListAdapter extends BaseAdapter {
    private final ArrayList<ObjMenu> data = new ArrayList<ObjMenu>();
    private final Context mContext;
    private final LayoutInflater inflater;
    int menuType;

    public MenuListAdapter(Context context, int menuType) {
        this.mContext = context;
        this.menuType = menuType;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends and refreshes; existing entries are kept.
     */
    public void addAll(ArrayList<ObjMenu> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjMenu getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_menu, parent, false);
        }
        ObjMenu item = data.get(position);
        TextView icon = (TextView) convertView.findViewById(R.id.tvMenuIcon);
        TextView title = (TextView) convertView.findViewById(R.id.tvMenuTitle);
        // The font starts as the default, so a null or empty FONT_FAMILY shows IMAGE in the system
        // font.
        Typeface font = Typeface.DEFAULT;
        if (item.FONT_FAMILY != null && item.FONT_FAMILY.length() > 0) {
            try {
                // createFromAsset throws a RuntimeException for a missing or unreadable asset. The
                // catch turns that into the default font instead of crashing the drawer.
                font = Typeface.createFromAsset(mContext.getAssets(), item.FONT_FAMILY);
            } catch (RuntimeException e) {
                font = Typeface.DEFAULT;
            }
        }
        // Set on every call, because a recycled row would otherwise keep the previous entry's
        // font.
        icon.setTypeface(font);
        // IMAGE is shown as text; for the Sign Out entry it is the sign_out string drawn in the
        // FontAwesome asset.
        icon.setText(item.IMAGE);
        title.setText(item.TITLE);
        return convertView;
    }
}
