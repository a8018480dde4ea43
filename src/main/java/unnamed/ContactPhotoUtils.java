/*
 * Reads contacts through ContentResolver to get a contact's photo bitmap, by contact id or by
 * phone number. getPhotoByTelNum looks the number up through the phones filter URI, retrying with
 * dashes and then spaces stripped. It takes the first row whose display name fits the given name
 * and opens that contact's photo stream. lookupContactKey supplies the lookup key given to a
 * letter tile.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

public class ContactPhotoUtils {

    public static Bitmap getPhotoById(Context context,String contactId){
        // contactId must be numeric, otherwise Long.valueOf throws NumberFormatException.
        Uri sUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,  Long.valueOf(contactId));
        ContentResolver ctntResolver = context.getContentResolver();
        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(ctntResolver, sUri);
        Bitmap photo = null;
        // A null stream means the contact has no photo, and null is returned.
        if(inputStream!=null){
            photo = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {

            }
        }
        return photo;
    }
    public static String lookupContactKey(Context ctx, String phoneNumber) {
        // Returns "" when no row matches or the query fails; when several rows match, the first
        // one wins.
        String lookupKey = "";
        try {
            ContentResolver cr = ctx.getContentResolver();
            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                    new String[]{phoneNumber}, null);
            if (pCur.moveToFirst()) {
                lookupKey = pCur.getString(pCur
                        .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            }
            pCur.close();
        } catch (Exception ex) {
            Log.w("GetContactsInfo", ex.getMessage());
        }
        return lookupKey;
    }
    public static Bitmap getPhotoByTelNum(final Context context,String telNum, String name){
        Log.d("GetContactsInfo", "getPhotoByTelNum: ");
        Bitmap bitmap=null;
        LetterTileDrawable letterTileDrawable=new LetterTileDrawable(context.getResources());
        String lookupKey = lookupContactKey(context,telNum);
        letterTileDrawable.setContactDetails(name,lookupKey);
        Log.d("GetContactsInfo", (letterTileDrawable.getIntrinsicWidth())+":"+(lookupKey));

        // With no name, the tile uses the number's first character and name becomes its digits,
        // e.g. "+1 555-0100" gives "15550100". The name check below accepts any contact for such a
        // name. An empty number throws at charAt.
        if (StringUtil.isEmpty(name)) {
            letterTileDrawable.setLetter(telNum.charAt(0));
            name = telNum.replaceAll("[^0-9]", "");
        } else {
            letterTileDrawable.setLetter(name.charAt(0));
        }

        Uri uriContacts = Uri.parse("content://com.android.contacts/data/phones/filter/" + telNum);
        Cursor cursorContacts = context.getContentResolver().query(uriContacts, null, null, null, null);
        int error_count = 0;
        // Runs up to three queries: the number as given, then with dashes removed, then also with
        // spaces removed. The loop stops as soon as a query returns rows, and the last result is
        // checked after the loop.
        while(error_count <2 ) {
            if(cursorContacts.getCount() > 0 ) {
                break;
            } else {
                error_count ++;
                if(error_count == 1) {
                    telNum = telNum.replace("-", "");
                } else if(error_count == 2) {
                    telNum = telNum.replace(" ", "");
                }
                // Each cursor is closed before it is replaced, so none is left open.
                cursorContacts.close();
                uriContacts = Uri.parse("content://com.android.contacts/data/phones/filter/" + telNum);
                cursorContacts = context.getContentResolver().query(uriContacts, null, null, null, null);
            }
        }

        if (cursorContacts.getCount() > 0) {//如果手机号码是已经存储在联系人里
            Log.d("GetContactsInfo", "cursorContacts greater than zero");
            cursorContacts.moveToFirst();
            Long cont_id = null;
            while (true) {
                String display_name = cursorContacts.getString(cursorContacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // A row matches when its display name is non-empty and equals name ignoring case,
                // or when name is all digits; if the rows run out first, cont_id stays null.
                if (!StringUtil.isEmpty(display_name) && (display_name.equalsIgnoreCase(name) || name.matches("[0-9]+"))) {//同时满足姓名相同或者是没有姓名的情况
                    cont_id = cursorContacts.getLong(cursorContacts.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                    break;
                }
                if (!cursorContacts.moveToNext()) {
                    cont_id = null;
                    break;
                }
            }
            cursorContacts.close();
            if (cont_id == null) {
                return null;
            }
            // The photo is read through the contact id, not from the phone data row.
            Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cont_id);
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), personUri);
            if(input!=null){
                bitmap=BitmapFactory.decodeStream(input);
                try {
                    input.close();
                } catch (IOException e) {

                }
            }else{
                Log.w("GetContactsInfo", "stream is null");
            }
            // Null when the contact has no photo or the stream fails to decode.
            return bitmap;
        } else {
            Log.d("GetContactsInfo", "cursorContacts is zero");
            cursorContacts.close();
            return null;
        }
    }


}
