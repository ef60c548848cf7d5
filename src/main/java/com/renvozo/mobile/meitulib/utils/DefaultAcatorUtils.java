/*
 * Builds placeholder avatar images for contacts that have no photo. Public entry points take a
 * contact id, raw contact id, data id or name, look up a display name (and, for contacts, a lookup
 * key) in the contacts provider, and normalise the size. They then hand off to the single static
 * provider in sPhotoProvider. That provider either draws the first English letter of the name on a
 * coloured square or decodes one of eight bundled images, and returns the result as a PNG byte
 * stream or a BitmapDrawable. All rendering reuses one static Paint, Rect and char buffer shared
 * by every call.
 */
package com.renvozo.mobile.meitulib.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.mobile.meitulib.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class DefaultAcatorUtils {
	private static final String TAG = DefaultAcatorUtils.class.getSimpleName();

	/**
	 * Size codes accepted by the public methods; any other value is replaced by AVATOR_SIZE_BIG in
	 * ensureSize.
	 */
	public static final int AVATOR_SIZE_BIG = 1;
	public static final int AVATOR_SIZE_MIDDLE = 2;
	public static final int AVATOR_SIZE_SMALL = 3;

	/**
	 * Column order matters: getNameByContactId reads the display name at index 1 and the lookup
	 * key at index 2 by position.
	 */
	private static String[] PROJECT_CONTACT_ID = new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY };
	/**
	 * getNameByRawContactId reads index 1, the primary display name.
	 */
	private static String[] PROJECT_RAW_CONTACT_ID = new String[] { RawContacts._ID, RawContacts.DISPLAY_NAME_PRIMARY };
	/**
	 * getNameByDataId reads the mimetype at index 1 and DATA1 at index 2.
	 */
	private static String[] PROJECT_DATA_ID = new String[] { Data._ID, Data.MIMETYPE, Data.DATA1 };
	/**
	 * Every public method delegates to this one instance; its constructor runs init, which writes
	 * the shared static paint and colour settings.
	 */
	private static PhotoProvider sPhotoProvider = new Meios2_5PhotoProvider();

	private DefaultAcatorUtils() {}

	/**
	 * When no contact row matches, both name and lookup stay null, so the default image is
	 * returned.
	 */
	public static BitmapDrawable getDefaultBitmapDrawableByContactId(Context pContext, long pContactId, int pSize) {
		CalcData data = getNameByContactId(pContext, pContactId);
		return getDefaultBitmapDrawableByName(pContext, data.name, data.lookup, pSize);
	}

	/**
	 * No lookup key is available here, so in the current provider the name itself seeds the
	 * background colour and image index.
	 */
	public static BitmapDrawable getDefaultBitmapDrawableByRawContactId(Context pContext, long pRawContactId, int pSize) {
		String name = getNameByRawContactId(pContext, pRawContactId);
		return getDefaultBitmapDrawableByName(pContext, name, pSize);
	}

	/**
	 * The "name" is DATA1 of a name, email or phone row. An email such as "bob@host" gives a 'B'
	 * tile, while a phone number starting with '+' or a digit is not a letter and falls back to a
	 * bundled image.
	 */
	public static BitmapDrawable getDefaultBitmapDrawableByDataId(Context pContext, long pDataId, int pSize) {
		String name = getNameByDataId(pContext, pDataId);
		return getDefaultBitmapDrawableByName(pContext, name, pSize);
	}

	/**
	 * A null or empty name goes to the default photo; the size is normalised first so providers
	 * only see 1, 2 or 3.
	 */
	public static BitmapDrawable getDefaultBitmapDrawableByName(Context pContext, String pName, int pSize) {
		pSize = ensureSize(pSize);
		return TextUtils.isEmpty(pName) ? sPhotoProvider.getDefaultPhotoDrawable(pContext, pSize)
				: sPhotoProvider.getStringBasedPhotoDrawable(pContext, pName, pSize);
	}

	/**
	 * Same as above, but the lookup key is passed separately so it, rather than the name, picks
	 * the colour.
	 */
	public static BitmapDrawable getDefaultBitmapDrawableByName(Context pContext, String pName, String pLookup, int pSize) {
		pSize = ensureSize(pSize);
		return TextUtils.isEmpty(pName) ? sPhotoProvider.getDefaultPhotoDrawable(pContext, pSize)
				: sPhotoProvider.getStringBasedPhotoDrawable(pContext, pName, pLookup, pSize);
	}

	/**
	 * Stream variants follow the same lookups; with the current provider the stream is an
	 * in-memory PNG that the caller reads and owns.
	 */
	public static InputStream getDefaultStreamByContactId(Context pContext, long pContactId, int pSize) {
		CalcData data = getNameByContactId(pContext, pContactId);
		return getDefaultStreamByName(pContext, data.name, data.lookup, pSize);
	}

	public static InputStream getDefaultStreamByRawContactId(Context pContext, long pRawContactId, int pSize) {
		String name = getNameByRawContactId(pContext, pRawContactId);
		return getDefaultStreamByName(pContext, name, pSize);
	}

	public static InputStream getDefaultStreamByName(Context pContext, String pName, int pSize) {
		pSize = ensureSize(pSize);
		return TextUtils.isEmpty(pName) ? sPhotoProvider.getDefaultPhotoSream(pContext, pSize) : sPhotoProvider.getStringBasedPhotoStream(
				pContext, pName, pSize);
	}

	public static InputStream getDefaultStreamByName(Context pContext, String pName, String pLookup, int pSize) {
		pSize = ensureSize(pSize);
		return TextUtils.isEmpty(pName) ? sPhotoProvider.getDefaultPhotoSream(pContext, pSize) : sPhotoProvider.getStringBasedPhotoStream(
				pContext, pName, pLookup, pSize);
	}

	/**
	 * Example: 0 or 4 becomes AVATOR_SIZE_BIG (1), while 2 and 3 pass through unchanged.
	 */
	private static int ensureSize(int pSize) {
		if (pSize != AVATOR_SIZE_BIG && pSize != AVATOR_SIZE_MIDDLE && pSize != AVATOR_SIZE_SMALL) {
			pSize = AVATOR_SIZE_BIG;
		}
		return pSize;
	}

	/**
	 * Any exception is logged and swallowed, so the result is never null but its fields may be;
	 * the cursor is closed in finally on every path.
	 */
	private static CalcData getNameByContactId(Context pContext, long pContactId) {

		Cursor cursor = null;
		CalcData cal = new CalcData();
		try {
			// The id is a long, so the concatenated selection contains only digits and the equals
			// sign.
			cursor = pContext.getContentResolver().query(Contacts.CONTENT_URI, PROJECT_CONTACT_ID, Contacts._ID + "=" + pContactId,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					cal.name = cursor.getString(1);
					cal.lookup = cursor.getString(2);
				}
			}
		} catch (Exception e) {
			log("query error: contact id =[" + pContactId + "]\n" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return cal;
	}

	/**
	 * Returns null when there is no row, no cursor or a query error.
	 */
	private static String getNameByRawContactId(Context pContext, long pRawContactId) {
		Cursor cursor = null;
		String name = null;
		try {
			cursor = pContext.getContentResolver().query(RawContacts.CONTENT_URI, PROJECT_RAW_CONTACT_ID,
					RawContacts._ID + "=" + pRawContactId, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					name = cursor.getString(1);
				}
			}
		} catch (Exception e) {
			log("query error: rawcontact id =[" + pRawContactId + "]\n" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}

	private static String getNameByDataId(Context pContext, long pDataId) {
		Cursor cursor = null;
		String result = null;
		try {
			cursor = pContext.getContentResolver().query(Data.CONTENT_URI, PROJECT_DATA_ID, Data._ID + "=" + pDataId, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String mimetype = cursor.getString(1);
					// Rows of any other mimetype leave the result null, which leads to the default
					// image.
					if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) || Email.CONTENT_ITEM_TYPE.equals(mimetype)
							|| Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
						result = cursor.getString(2);
					}
				}
			}
		} catch (Exception e) {
			log("query error: data id =[" + pDataId + "]\n" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Concatenating with "" lets a null argument log as "null" instead of throwing.
	 */
	private static void log(Object pObj) {
		Log.v(TAG, "" + pObj);
	}

	/**
	 * Contract for turning a name (and optional lookup key) into an avatar, as a raw stream or a
	 * decoded drawable.
	 */
	private static abstract class PhotoProvider {
		public abstract InputStream getDefaultPhotoSream(Context pContext, int pSize);

		public abstract BitmapDrawable getDefaultPhotoDrawable(Context pContext, int pSize);

		public abstract InputStream getStringBasedPhotoStream(Context pContext, String pStr, int pSize);

		public abstract InputStream getStringBasedPhotoStream(Context pContext, String pStr, String LookKey, int pSize);

		public abstract BitmapDrawable getStringBasedPhotoDrawable(Context pContext, String pStr, int pSize);

		public abstract BitmapDrawable getStringBasedPhotoDrawable(Context pContext, String pStr, String LookKey, int pSize);
	}

	/**
	 * Chooses a bundled image per initial: the first character is converted through HanziToPinyin
	 * and mapped to a raw resource. The lookup-key overloads ignore the key.
	 */
	private static class Meios2PhotoProvider extends PhotoProvider {
		private Meios2PhotoProvider() {
			super();
		}

		@Override
		public InputStream getDefaultPhotoSream(Context pContext, int pSize) {
			return getStringBasedPhotoStream(pContext, null, pSize);
		}

		@Override
		public BitmapDrawable getDefaultPhotoDrawable(Context pContext, int pSize) {
			return getStringBasedPhotoDrawable(pContext, null, pSize);
		}

		@Override
		public InputStream getStringBasedPhotoStream(Context pContext, String pStr, int pSize) {
			String nameLetter = getNameLetter(pStr);
			InputStream is;
			// Only BIG uses the big set; MIDDLE and SMALL both open the small images.
			if (pSize == AVATOR_SIZE_BIG) {
				is = pContext.getResources().openRawResource(getBitmapIdBig(nameLetter));
			} else {
				is = pContext.getResources().openRawResource(getBitmapIdSmall(nameLetter));
			}
			return is;
		}

		@Override
		public InputStream getStringBasedPhotoStream(Context pContext, String pStr, String pLookKey, int pSize) {
			return getStringBasedPhotoStream(pContext, pStr, pSize);
		}

		@Override
		public BitmapDrawable getStringBasedPhotoDrawable(Context pContext, String pStr, int pSize) {
			InputStream is = getStringBasedPhotoStream(pContext, pStr, pSize);
			// Decodes the raw resource opened above into a bitmap wrapped with the context's
			// resources.
			return new BitmapDrawable(pContext.getResources(), BitmapFactory.decodeStream(is));
		}

		@Override
		public BitmapDrawable getStringBasedPhotoDrawable(Context pContext, String pStr, String pLookKey, int pSize) {
			return getStringBasedPhotoDrawable(pContext, pStr, pSize);
		}

		/**
		 * Takes the first character, converts it via HanziToPinyin, and lowercases the first
		 * token's target. Two letters are kept only when the second is 'h', so "zhang" gives "zh"
		 * and "li" gives "l". Null, empty or token-less input gives "-", which matches no branch
		 * and yields the default resource.
		 */
		private String getNameLetter(String pName) {
			String result = "-";
			if (pName != null && pName.length() > 0) {

				String sub = pName.substring(0, 1);
				List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(sub);
				if (tokens.size() > 0) {
					String n = tokens.get(0).target.toLowerCase();
					String s1 = n.substring(0, 1);
					String s2 = null;
					if (n.length() > 1)
						s2 = n.substring(1, 2);
					if ("h".equals(s2))
						result = s1 + s2;
					else
						result = s1;
				}
			}

			return result;
		}

		/**
		 * Exact-match table from initial to big raw image; "-" or any unlisted initial falls
		 * through to default_header_big.
		 */
		private int getBitmapIdBig(String name) {
			int id;
			if ("a".equals(name))
				id = R.raw.a_big;
			else if ("b".equals(name))
				id = R.raw.b_big;
			else if ("c".equals(name))
				id = R.raw.c_big;
			else if ("ch".equals(name))
				id = R.raw.ch_big;
			else if ("d".equals(name))
				id = R.raw.d_big;
			else if ("e".equals(name))
				id = R.raw.e_big;
			else if ("f".equals(name))
				id = R.raw.f_big;
			else if ("g".equals(name))
				id = R.raw.g_big;
			else if ("h".equals(name))
				id = R.raw.h_big;
			else if ("i".equals(name))
				id = R.raw.i_big;
			else if ("j".equals(name))
				id = R.raw.j_big;
			else if ("k".equals(name))
				id = R.raw.k_big;
			else if ("l".equals(name))
				id = R.raw.l_big;
			else if ("m".equals(name))
				id = R.raw.m_big;
			else if ("n".equals(name))
				id = R.raw.n_big;
			else if ("o".equals(name))
				id = R.raw.o_big;
			else if ("p".equals(name))
				id = R.raw.p_big;
			else if ("q".equals(name))
				id = R.raw.q_big;
			else if ("r".equals(name))
				id = R.raw.r_big;
			else if ("s".equals(name))
				id = R.raw.s_big;
			else if ("sh".equals(name))
				id = R.raw.sh_big;
			else if ("t".equals(name))
				id = R.raw.t_big;
			else if ("u".equals(name))
				id = R.raw.u_big;
			else if ("v".equals(name))
				id = R.raw.v_big;
			else if ("w".equals(name))
				id = R.raw.w_big;
			else if ("x".equals(name))
				id = R.raw.x_big;
			else if ("y".equals(name))
				id = R.raw.y_big;
			else if ("z".equals(name))
				id = R.raw.z_big;
			else if ("zh".equals(name))
				id = R.raw.zh_big;
			else
				id = R.raw.default_header_big;
			return id;
		}

		/**
		 * Same table as getBitmapIdBig but for the small image set.
		 */
		private int getBitmapIdSmall(String name) {
			int id;
			if ("a".equals(name))
				id = R.raw.a_small;
			else if ("b".equals(name))
				id = R.raw.b_small;
			else if ("c".equals(name))
				id = R.raw.c_small;
			else if ("ch".equals(name))
				id = R.raw.ch_small;
			else if ("d".equals(name))
				id = R.raw.d_small;
			else if ("e".equals(name))
				id = R.raw.e_small;
			else if ("f".equals(name))
				id = R.raw.f_small;
			else if ("g".equals(name))
				id = R.raw.g_small;
			else if ("h".equals(name))
				id = R.raw.h_small;
			else if ("i".equals(name))
				id = R.raw.i_small;
			else if ("j".equals(name))
				id = R.raw.j_small;
			else if ("k".equals(name))
				id = R.raw.k_small;
			else if ("l".equals(name))
				id = R.raw.l_small;
			else if ("m".equals(name))
				id = R.raw.m_small;
			else if ("n".equals(name))
				id = R.raw.n_small;
			else if ("o".equals(name))
				id = R.raw.o_small;
			else if ("p".equals(name))
				id = R.raw.p_small;
			else if ("q".equals(name))
				id = R.raw.q_small;
			else if ("r".equals(name))
				id = R.raw.r_small;
			else if ("s".equals(name))
				id = R.raw.s_small;
			else if ("sh".equals(name))
				id = R.raw.sh_small;
			else if ("t".equals(name))
				id = R.raw.t_small;
			else if ("u".equals(name))
				id = R.raw.u_small;
			else if ("v".equals(name))
				id = R.raw.v_small;
			else if ("w".equals(name))
				id = R.raw.w_small;
			else if ("x".equals(name))
				id = R.raw.x_small;
			else if ("y".equals(name))
				id = R.raw.y_small;
			else if ("z".equals(name))
				id = R.raw.z_small;
			else if ("zh".equals(name))
				id = R.raw.zh_small;
			else
				id = R.raw.default_header_small;
			return id;
		}
	}

	/**
	 * Draws a letter tile or picks a bundled image, with colour and image index derived from a
	 * hash of the lookup key.
	 */
	private static class Meios2_5PhotoProvider extends PhotoProvider {
		/**
		 * Pixel side lengths of generated tiles: 360 for BIG, 120 for MIDDLE and SMALL.
		 */
		private static final int HEADER_SIZE_SMALL = 120;
		private static final int HEADER_SIZE_BIG = 360;
		private static Bitmap sDefault;
		private static int sDefaultColor;
		private static int sTileFontColor;
		private static float sLetterToTileRatio;
		/**
		 * Eight background colours. Hash lookups use modulo length - 1 (7), so only indices 0 to 6
		 * come from a hash; the last grey matches sDefaultColor.
		 */
		private static int sColors[] = new int[] { 0xff37c891, 0xff55cbf2, 0xff6183f2, 0xff936df2, 0xfff26dc8, 0xfff26a55, 0xfff2be55,
				0xff797d7e };
		/**
		 * Shared drawing state: sPaint, sRect and sFirstChar are rewritten on every tile render.
		 */
		private static Paint sPaint = new Paint();
		private static final Rect sRect = new Rect();
		private static final Rect sIconRect = new Rect();
		protected static float mScale = 0.6f;
		private static final char[] sFirstChar = new char[1];
		/**
		 * Marks "no letter to draw". Letters are carried as their char codes (65–90 or 97–122), so
		 * they never equal 0.
		 */
		private static final int HEADER_DEFAULR = 0;
		/**
		 * Eight bundled small images, indexed like sColors so index 7 pairs with the default grey
		 * slot.
		 */
		private static int[] MEITU_DEFAULT_SMALL_PHOTO_SMALL_ARRAYS = { R.raw.meitu_contact_head_list_01, R.raw.meitu_contact_head_list_02,
				R.raw.meitu_contact_head_list_03, R.raw.meitu_contact_head_list_04, R.raw.meitu_contact_head_list_05,
				R.raw.meitu_contact_head_list_06, R.raw.meitu_contact_head_list_07, R.raw.meitu_contact_head_list_08 };
		private static int[] MEITU_DEFAULT_SMALL_PHOTO_BIG_ARRAYS = { R.raw.meitu_contact_head_list_big_01, R.raw.meitu_contact_head_list_big_02,
				R.raw.meitu_contact_head_list_big_03, R.raw.meitu_contact_head_list_big_04, R.raw.meitu_contact_head_list_big_05,
				R.raw.meitu_contact_head_list_big_06, R.raw.meitu_contact_head_list_big_07, R.raw.meitu_contact_head_list_big_08 };
		/**
		 * Indices at or beyond the array length clamp to the last image; for example, index 9
		 * returns the eighth entry. Any size other than BIG uses the small array.
		 */
		private static int getContactDrawable(int pIndex, int pProviderSize) {
			if (pProviderSize == AVATOR_SIZE_BIG) {
				if (pIndex < MEITU_DEFAULT_SMALL_PHOTO_BIG_ARRAYS.length) {
					return MEITU_DEFAULT_SMALL_PHOTO_BIG_ARRAYS[pIndex];
				} else {
					return MEITU_DEFAULT_SMALL_PHOTO_BIG_ARRAYS[MEITU_DEFAULT_SMALL_PHOTO_BIG_ARRAYS.length - 1];
				}
			} else {
				if (pIndex < MEITU_DEFAULT_SMALL_PHOTO_SMALL_ARRAYS.length) {
					return MEITU_DEFAULT_SMALL_PHOTO_SMALL_ARRAYS[pIndex];
				} else {
					return MEITU_DEFAULT_SMALL_PHOTO_SMALL_ARRAYS[MEITU_DEFAULT_SMALL_PHOTO_SMALL_ARRAYS.length - 1];
				}
			}
		}

		/**
		 * Each construction reruns init, which overwrites the static colour and paint settings.
		 */
		public Meios2_5PhotoProvider() {
			init();
		}

		@Override
		public InputStream getDefaultPhotoSream(Context pContext, int pSize) {
			return getStringBasedPhotoStream(pContext, null, pSize);
		}

		@Override
		public BitmapDrawable getDefaultPhotoDrawable(Context pContext, int pSize) {
			return getStringBasedPhotoDrawable(pContext, null, pSize);
		}

		@Override
		public InputStream getStringBasedPhotoStream(Context pContext, String pStr, int pSize) {
			// With no separate key, the name doubles as the colour and image key, so equal names
			// get equal colours.
			return getStringBasedPhotoStream(pContext, pStr, pStr, pSize);
		}

		@Override
		public InputStream getStringBasedPhotoStream(Context pContext, String pName, String pLookKey, int pSize) {

			// The name decides letter versus image, and the lookup key decides colour and image
			// index.
			return outBitmap(pContext, pLookKey, nameToHeader(pName), pSize);
		}

		@Override
		public BitmapDrawable getStringBasedPhotoDrawable(Context pContext, String pStr, int pSize) {
			return getStringBasedPhotoDrawable(pContext, pStr, pStr, pSize);
		}

		@Override
		public BitmapDrawable getStringBasedPhotoDrawable(Context pContext, String pStr, String pLookKey, int pSize) {
			InputStream is = getStringBasedPhotoStream(pContext, pStr, pLookKey, pSize);
			return new BitmapDrawable(pContext.getResources(), BitmapFactory.decodeStream(is));
		}

		private void init() {
			// Same grey as the last sColors entry, used when there is no key.
			sDefaultColor = 0xff797d7e;

			sTileFontColor = 0xffffffff;
			// Text size is this ratio times half the tile side.
			sLetterToTileRatio = 1.5f;

			sPaint.setColor(sTileFontColor);
			sPaint.setDither(true);
			sPaint.setStyle(Paint.Style.FILL);
			sPaint.setTextAlign(Align.CENTER);
			sPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		}

		private static boolean isEnglishLetter(char c) {
			return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z');
		}

		/**
		 * Example: hashCode -17 gives abs 17, and 17 % 7 = 3, so the result is sColors[3]. The
		 * negative check matters because Math.abs(Integer.MIN_VALUE) stays negative, and MIN_VALUE
		 * % 7 is -2, which returns the default colour.
		 */
		private static int lookupToColorBg(String pLookup) {
			if (TextUtils.isEmpty(pLookup)) {
				return sDefaultColor;
			}
			int value = Math.abs(pLookup.hashCode()) % (sColors.length - 1);
			if (value >= sColors.length || value < 0) {
				return sDefaultColor;
			}
			return sColors[value];
		}

		/**
		 * Returns the first character's code when it is an ASCII letter, otherwise 0. For example,
		 * "alice" gives 97, while a name starting with a space, digit or Chinese character gives
		 * 0.
		 */
		private static int nameToHeader(String pName) {
			if (TextUtils.isEmpty(pName)) {
				return HEADER_DEFAULR;
			}
			char firstChar = pName.charAt(0);
			return isEnglishLetter(firstChar) ? firstChar : HEADER_DEFAULR;
		}

		/**
		 * Returns a fresh in-memory PNG stream; the source bitmap is recycled before returning
		 * since its bytes are already copied.
		 */
		private static InputStream outBitmap(Context pContext, String pHeadKey, int pHeader, int pSize) {
			int color = lookupToColorBg(pHeadKey);
			// With no key the index defaults to 7, the last bundled image, matching the default
			// grey chosen by lookupToColorBg.
			int indexTemp=7;
			if (!TextUtils.isEmpty(pHeadKey)) {
				indexTemp=Math.abs(pHeadKey.hashCode()) % (sColors.length - 1);
			}
			final int index = indexTemp;
			final int size = pSize == AVATOR_SIZE_BIG ? HEADER_SIZE_BIG : HEADER_SIZE_SMALL;
			Bitmap bitmap = null;
			try {
				if (pHeader == HEADER_DEFAULR) {
					// The bundled image is decoded at its own size and is not scaled to the size
					// value.
					bitmap = BitmapFactory.decodeStream(pContext.getResources().openRawResource(getContactDrawable(index, pSize)));
				} else {
					bitmap = Bitmap.createBitmap(size, size, Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					canvas.drawColor(color);
					// Uppercasing makes "alice" and "Alice" draw the same 'A'.
					sFirstChar[0] = Character.toUpperCase((char) pHeader);
					// For BIG this is 1.5 × 360 / 2 = 270; for smaller sizes 1.5 × 120 / 2 = 90.
					sPaint.setTextSize(sLetterToTileRatio * size / 2);
					sPaint.getTextBounds(sFirstChar, 0, 1, sRect);
					// Align.CENTER centres horizontally at size/2. Shifting the baseline down by
					// half the glyph's bound height roughly centres the letter vertically.
					canvas.drawText(sFirstChar, 0, 1, size / 2, size / 2 + sRect.height() / 2, sPaint);
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				return new ByteArrayInputStream(baos.toByteArray());
			} finally {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * Holds the display name and lookup key read from a single Contacts row; both may be null.
	 */
	private static class CalcData {
		public String name;
		public String lookup;
	}
}
