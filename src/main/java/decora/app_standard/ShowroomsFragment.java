package decora.app_standard;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import decora.app_standard.adapter.ShowroomListAdapter;
import decora.app_standard.objects.ObjShowRoom;

import java.util.ArrayList;

import library.decora.DBAdapter;

/**
 * Every showroom with its details. getAllStore1 repeats column names, so Stores' columns are read
 * by position: ID, Name, Address, ContactPerson, Mobile, Phone, Email, Website, TypeID, StateID,
 * CityID, Images, then State (ID, Name, CountryID), City (ID, StateID, Name) and the store types.
 */
public class ShowroomsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments().getString("TITLE"));
        ShowroomListAdapter adapter = new ShowroomListAdapter(getActivity());
        ((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);

        ArrayList<ObjShowRoom> showrooms = new ArrayList<ObjShowRoom>();
        DBAdapter dba = new DBAdapter(getActivity());
        dba.open();
        Cursor cur = dba.getAllStore1();
        for (int i = 0; i < cur.getCount(); i++, cur.moveToNext()) {
            ObjShowRoom showroom = new ObjShowRoom();
            showroom.NAME = cur.getString(1);
            showroom.ADDRESS = cur.getString(2) + ", " + cur.getString(17) + ", " + cur.getString(13);
            showroom.CONTACT_PERSON = cur.getString(3);
            showroom.MOBILE = cur.getString(4);
            showroom.PHONE = cur.getString(5);
            showroom.EMAIL = cur.getString(6);
            showroom.WEBSITE = cur.getString(7);
            showroom.IMAGES = cur.getString(11);
            showroom.TYPEID = cur.getString(18);
            showrooms.add(showroom);
        }
        dba.close();
        adapter.addAll(showrooms);
        return view;
    }
}
