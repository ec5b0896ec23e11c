/*
 * Feeds a chat-style list of report messages to an Android list view. A private list, messages, is
 * kept in the same order as the ArrayAdapter's own storage, so every add, insert and remove
 * updates both. Besides ReportMessage objects, the list can hold a fixed marker string, which
 * addPrevButton puts at the top and getView draws as a separate row layout instead of a message
 * bubble. getCount, getItem and getView all index into messages. The grayChats values set which
 * background a message bubble gets.
 */
package com.dratatec.ownconnectsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListReportArrayAdapter extends ArrayAdapter {

    /**
     * Holds ReportMessage objects plus any marker strings, in the same order as the superclass's
     * items; removePrevButton removes by position from both lists, so they must never drift apart.
     */
    private List messages = new ArrayList();
    /**
     * Values matched against a of messages whose b is 1; setGrayChat skips duplicates, so each
     * value is stored once.
     */
    private ArrayList<String> grayChats = new ArrayList<String>();
    /**
     * Reassigned on every getView call, so it only ever refers to the row currently being bound.
     */
    private ViewHolder holder;
    private ProgressBar progressBar;

    /**
     * Appends to both lists so positions keep matching.
     */
    public void add(ReportMessage object) {
        messages.add(object);
        super.add(object);
    }

    public ListReportArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public void clear() {
        messages.clear();
        super.clear();
    }


    /**
     * Inserts at i in both lists; i must lie between 0 and the current size, or messages.add
     * throws before either list changes.
     */
    public void add(int i, ReportMessage object) {
        messages.add(i, object);
        super.insert(object, i);
    }

    public void remove(ReportMessage object) {
        messages.remove(object);
        super.remove(object);
    }



    /**
     * Finds the last copy of the marker and removes it at that position from both lists. With the
     * marker at 0 and three messages after it, pos is 0 and the messages shift to 0–2.
     */
    public void removePrevButton() {

        if (messages.contains(new String(SDKMethods.deobfuscate(new int[]{15182364, 1382289911, -232149499, -711496264, 870138371, -357699996, -1901427680, -232435209, -2145214853, 1319154542}, new int[]{5, 24, 19, 22, 8, 19, 13, 10, 9, 24})))) {
            int pos = messages.lastIndexOf(new String(SDKMethods.deobfuscate(new int[]{15182364, 1382289911, -232149499, -711496264, 870138371, -357699996, -1901427680, -232435209, -2145214853, 1319154542}, new int[]{5, 24, 19, 22, 8, 19, 13, 10, 9, 24})));
            messages.remove(pos);
            super.remove(super.getItem(pos));
        }
    }

    /**
     * Counts from messages, so marker rows are counted as rows too.
     */
    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Marker rows and null entries give null, so callers never get a string cast to ReportMessage.
     */
    @Override
    public ReportMessage getItem(int i) {
        if (messages.get(i) != null) {
            if (!isPrevButton(i)) {
                return (ReportMessage) messages.get(i);
            } else {
                return null;
            }
        } else
            return null;
    }


    /**
     * Puts the marker at position 0 in both lists; each call adds one more marker row.
     */
    public void addPrevButton() {

        messages.add(0, new String(SDKMethods.deobfuscate(new int[]{15182364, 1382289911, -232149499, -711496264, 870138371, -357699996, -1901427680, -232435209, -2145214853, 1319154542}, new int[]{5, 24, 19, 22, 8, 19, 13, 10, 9, 24})));
        super.insert(new String(SDKMethods.deobfuscate(new int[]{15182364, 1382289911, -232149499, -711496264, 870138371, -357699996, -1901427680, -232435209, -2145214853, 1319154542}, new int[]{5, 24, 19, 22, 8, 19, 13, 10, 9, 24})), 0);

    }

    /**
     * Compares with equals against a newly built copy of the marker, so it matches by content, not
     * by reference.
     */
    public boolean isPrevButton(int i) {

        return messages.get(i).equals(new String(SDKMethods.deobfuscate(new int[]{15182364, 1382289911, -232149499, -711496264, 870138371, -357699996, -1901427680, -232435209, -2145214853, 1319154542}, new int[]{5, 24, 19, 22, 8, 19, 13, 10, 9, 24})));
    }

    /**
     * Repeated calls with the same value leave a single entry.
     */
    public void setGrayChat(String grayChat) {
        if (!grayChats.contains(grayChat)) {
            grayChats.add(grayChat);
        }
    }

    /**
     * Removes at most one matching entry.
     */
    public void removeGrayChat(String grayChat) {
        if (grayChats.contains(grayChat)) {
            grayChats.remove(grayChat);
        }
    }


    /**
     * Builds or reuses one row; marker rows and message rows share a single layout, and visibility
     * picks which part shows.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View reportsingle = convertView;

        // On first use the row is inflated and its views are looked up once and stored in a
        // ViewHolder tag, so recycled rows skip findViewById.
        if (reportsingle == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            reportsingle = inflater.inflate(R.layout.activity_report_singlereport, parent, false);

            holder = new ListReportArrayAdapter.ViewHolder();
            holder.prevChatLayout = (LinearLayout) reportsingle.findViewById(R.id.prevchatLL);
            holder.messageContainer = (LinearLayout) reportsingle.findViewById(R.id.singleMessageContainer);
            holder.messageLayout = (LinearLayout) reportsingle.findViewById(R.id.singleMessageLL);
            holder.timeText = (TextView) reportsingle.findViewById(R.id.waktuTextView);
            holder.nameText = (TextView) reportsingle.findViewById(R.id.namaTextView);
            holder.messageText = (TextView) reportsingle.findViewById(R.id.singleMessage);
            holder.imageView = (ImageView) reportsingle.findViewById(R.id.imageChat);
            holder.imageFrame = (FrameLayout) reportsingle.findViewById(R.id.framelayoutimagechat);
            holder.imageProgressBar = (ProgressBar) reportsingle.findViewById(R.id.progressBarChat);
            reportsingle.setTag(holder);

        } else {
            holder = (ListReportArrayAdapter.ViewHolder) convertView.getTag();
        }


        TextView messageText = holder.messageText;
        TextView timeText = holder.timeText;
        TextView nameText = holder.nameText;
        LinearLayout layout = holder.messageContainer;
        LinearLayout contentLayout = holder.messageLayout;
        LinearLayout prevContentLayout = holder.prevChatLayout;
        ImageView imageView = holder.imageView;
        FrameLayout imgFrame = holder.imageFrame;
        progressBar = holder.imageProgressBar;
        // A marker row shows only the prevchatLL part; the rest of the row keeps whatever values
        // it had when it was last bound.
        if (isPrevButton(i)) {
            contentLayout.setVisibility(View.GONE);
            prevContentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            prevContentLayout.setVisibility(View.GONE);

            // Tags the progress bar with the row position followed by a fixed suffix, so each
            // row's bar can be told apart by its position.
            progressBar.setTag(i + new String(SDKMethods.deobfuscate(new int[]{1334420902}, new int[]{2})));
            progressBar.setVisibility(View.INVISIBLE);

            // Not null here, because marker rows were handled in the branch above.
            final ReportMessage chatMessageObj = getItem(i);
            String messageString = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));

            String author;
            // When b is 1 the text is left-aligned and the author is SDKMethods.username; any
            // other value right-aligns the text and uses a fixed author string.
            if (chatMessageObj.b == 1) {
                nameText.setGravity(Gravity.LEFT);
                timeText.setGravity(Gravity.LEFT);
                messageText.setGravity(Gravity.LEFT);
                author = SDKMethods.username;
            } else {
                nameText.setGravity(Gravity.RIGHT);
                timeText.setGravity(Gravity.RIGHT);
                messageText.setGravity(Gravity.RIGHT);
                author = new String(SDKMethods.deobfuscate(new int[]{674864747, -651988409, 409801889, 1768125793, 1847651615}, new int[]{21, 22, 16, 24, 24}));
            }

            Date date = null;

            // Parses d with one fixed pattern; on ParseException the stack trace is printed and
            // date stays null.
            try {
                DateFormat originalFormat = new SimpleDateFormat(new String(SDKMethods.deobfuscate(new int[]{369112986, -780564585, 995769538, -1491178014, -488259801, -968021507, 1155434331, 380483668, 1682815491, -757904253, -1589972478, -1542173479, -1573294814, -682815842, -1296652431, 1832118551, -191977316, -966665017, 805321127}, new int[]{4, 16, 7, 14, 13, 16, 20, 23, 24, 5, 4, 23, 2, 6, 15, 24, 14, 6, 7})));
                date = originalFormat.parse(chatMessageObj.d);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Formats the parsed date again with a second fixed pattern to get the time text shown
            // in the row.
            SimpleDateFormat formatter = new SimpleDateFormat(new String(SDKMethods.deobfuscate(new int[]{1493413265, -1298772140, -500365059, 2068702597, -373437265, 216325412, 1035021822, -1925407934, -471086548, -63008638, -385816494, -1308030024, -197487449, -1453925684, 423570280}, new int[]{2, 12, 16, 16, 21, 12, 8, 15, 11, 2, 21, 13, 16, 9, 3})));
            String dateString = formatter.format(date);
            // Image views and the progress bar are hidden on every bind, so a recycled row never
            // keeps image state from an earlier message.
            progressBar.setVisibility(View.INVISIBLE);
            imgFrame.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            nameText.setText(author);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(chatMessageObj.c);
            timeText.setText(dateString);

            //set the bubble's gravity
            if (chatMessageObj.b == 1) {
                // The bubble sits on the opposite side from the text gravity: when b is 1 the
                // bubble goes right and turns gray if a is in grayChats, and otherwise bubble_a
                // goes left.
                if (grayChats.contains(chatMessageObj.a)) {
                    contentLayout.setBackgroundResource(R.drawable.bubble_b_gray);
                } else {
                    contentLayout.setBackgroundResource(R.drawable.bubble_b);
                }
                layout.setGravity(Gravity.RIGHT);
            } else {
                contentLayout.setBackgroundResource(R.drawable.bubble_a);
                layout.setGravity(Gravity.LEFT);
            }
        }

        return reportsingle;
    }

    /**
     * Caches the row's child views; getView stores one in each newly inflated row's tag and reads
     * it back when a row is recycled.
     */
    private static final class ViewHolder {
        TextView messageText;
        TextView timeText;
        TextView nameText;
        LinearLayout messageContainer;
        LinearLayout messageLayout;
        LinearLayout prevChatLayout;
        ImageView imageView;
        FrameLayout imageFrame;
        ProgressBar imageProgressBar;

    }
}
