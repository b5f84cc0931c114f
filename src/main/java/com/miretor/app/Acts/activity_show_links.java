/*
 * Shows the play and download links of one title and sends a chosen link to an in-app player, an
 * external player app or a downloader. onCreate reads the intent extras and the links JSON held in
 * AppConfig.linksData. It then fills List_filmPlay in one of two ways: SetLinksMovie reads a flat
 * array, and SetLinksSerie reads an array of sessions whose links are kept in array_filter and
 * loaded by SetSessionLinkInRecycler. ShowPopUpListPlayOption, which is public and static, copies
 * one link's data into static fields and shows the option panel, with each button set by its
 * three-letter flag. A button tap then runs CheckUserAcc, which leads to requestAd and then to
 * PlayOrDownloadAction, all keyed by the same command string.
 */
package com.miretor.app.Acts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Adapter.CaAdFilmPlayDownload;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.R;

import model.FilmLink;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_show_links extends BaseActivitySave {

    /**
     * is_movie picks the layout ("0" series, "1" movie), and what is set to "seryal" or "movie"
     * from it and passed to the login screen. These are static, so they keep their values after
     * the activity is gone until the next onCreate overwrites them.
     */
    private static String is_movie, what , title_Bundel , poster_Bundel, IsMultiSession;
    /**
     * Copied from AppConfig.linksData rather than from the extras, so that field must be filled
     * before this activity starts.
     */
    private static String Data_Links;
    /**
     * Set to 200, the same list id passed to createListPopup and matched by the only case in
     * HandelListPopUpSession.
     */
    int NumberListSelected;
    private RelativeLayout RelSelestSession_ActDetialsVideo;
    private TextView TxtTitleSession_ActDetialsVideo;

    /**
     * Passed back into createListPopup on each tap together with its previous value, then
     * reassigned to what that call returns.
     */
    public static PopupWindow popupWindow_SessionTitle_ActDet;
    /**
     * Session picker entries in the form "title::index", built from dogsList_2 once SetLinksSerie
     * has parsed every session.
     */
    private static String[] popUpContents_2;
    /**
     * One row per session, with column 1 holding the session title and column 2 the raw JSON text
     * of its links array; no other columns are written here.
     */
    private static String[][] array_filter;
    /**
     * Collects "title::index" strings in session order. It is created fresh in onCreate, so each
     * activity instance starts from an empty list.
     */
    private static List<String> dogsList_2;

    /**
     * The views are static so that the static methods ShowPopUpListPlayOption and
     * SetSessionLinkInRecycler can reach them. They refer to whichever instance ran onCreate last.
     */
    private static RecyclerView RecyclerLinks_ADV;
    private static RelativeLayout RelListPlayOption_ADV,RelCloseListPlayOption_ADV,RelBtnDownload_ADV,RelBtnDownloadADM_ADV,RelBtnDownloadOther_ADV;
    private static RelativeLayout RelBtnPlay_ADV,RelBtnPlayVlc_ADV,RelBtnPlayMx_ADV,RelTxtHelpLink_ADV;
    private TextView TxtLearn_ASL;
    /**
     * OpenPlayOption is true while the option panel is shown, and onBackPressed uses it to close
     * the panel before leaving. Each UseTrm flag decides whether its action sends the link through
     * AppUtils.convertLink.
     */
    private static boolean OpenPlayOption,UseTrmPlay,UseTrmVLC,UseTrmMX,UseTrmDownloaderInner,UseTrmADM,UseTrmDwnOther;
    /**
     * Holds the link currently chosen in the option panel. Each EnBtn value is that button's
     * three-letter flag, and EndLinkDownload is the suffix appended to DownloadLink before
     * conversion.
     */
    private static String Link_Id,MsgDl1,EnBtnDownOther,EnBtnDownAdm,EnBtnDownloader,EnBtnPlayMx,EnBtnPlayVlc,DownloadLink,EnBtnPlay,DownloadTitle,Type_movie;
    private static TextView TxtHelpLink_ADV,TxtTitleLink_ADV,TxtHelpDlP_ADV;

    /**
     * The same list instance is handed to the adapter, so items must be changed in this list and
     * the adapter notified afterwards.
     */
    private static List<FilmLink> List_filmPlay;
    private static CaAdFilmPlayDownload adapter_filmPlay;
    /**
     * videoid is used both for the watched lookup and for the login screen's extras.
     */
    private static String videoid,ShowBtnVlcPlay,EndLinkDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires every view, then builds the list from the extras and AppConfig.linksData, routing
        // to the series or movie parser.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_links);

        RelSelestSession_ActDetialsVideo = findViewById(R.id.RelSelestSession_ActDetialsVideo);
        TxtTitleSession_ActDetialsVideo  = findViewById(R.id.TxtTitleSession_ActDetialsVideo);

        RecyclerLinks_ADV = findViewById(R.id.RecyclerLinks_ADV);

        RelListPlayOption_ADV=findViewById(R.id.RelListPlayOption_ADV);
        RelativeLayout RelBack_ASL=findViewById(R.id.RelBack_ASL);
        TextView TxtTitleToolbar_ASL=findViewById(R.id.TxtTitleToolbar_ASL);
        RelCloseListPlayOption_ADV=findViewById(R.id.RelCloseListPlayOption_ADV);
        RelBtnDownload_ADV=findViewById(R.id.RelBtnDownload_ADV);
        RelBtnDownloadADM_ADV=findViewById(R.id.RelBtnDownloadADM_ADV);
        RelBtnDownloadOther_ADV=findViewById(R.id.RelBtnDownloadOther_ADV);
        RelBtnPlay_ADV=findViewById(R.id.RelBtnPlay_ADV);
        RelBtnPlayVlc_ADV=findViewById(R.id.RelBtnPlayVlc_ADV);
        RelBtnPlayMx_ADV=findViewById(R.id.RelBtnPlayMx_ADV);
        RelTxtHelpLink_ADV=findViewById(R.id.RelTxtHelpLink_ADV);
        TxtHelpLink_ADV=findViewById(R.id.TxtHelpLink_ADV);
        TxtHelpDlP_ADV=findViewById(R.id.TxtHelpDlP_ADV);
        TxtTitleLink_ADV=findViewById(R.id.TxtTitleLink_ADV);
        TxtLearn_ASL=findViewById(R.id.TxtLearn_ASL);



        // Gives the back button and each option button a touch highlight, using the shared rounded
        // drawables.
        AppUtils.tintBackground(activity_show_links.this,RelBack_ASL,0);
        AppUtils.setTouchColor(activity_show_links.this,RelSelestSession_ActDetialsVideo,getResources().getDrawable(R.drawable.radius_select_session));
        AppUtils.setTouchColor(activity_show_links.this,RelBtnDownload_ADV,getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.setTouchColor(activity_show_links.this,RelBtnDownloadADM_ADV,getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.setTouchColor(activity_show_links.this,RelBtnDownloadOther_ADV,getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.setTouchColor(activity_show_links.this,RelBtnPlay_ADV,getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.setTouchColor(activity_show_links.this,RelBtnPlayVlc_ADV,getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.setTouchColor(activity_show_links.this,RelBtnPlayMx_ADV,getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.setTouchColor(activity_show_links.this,RelCloseListPlayOption_ADV,getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));

        // These flags are static, so they are reset here; otherwise a flag left over from an
        // earlier instance could still route a link through convertLink.
        UseTrmPlay=false;
        UseTrmVLC=false;
        UseTrmMX=false;
        UseTrmDownloaderInner=false;
        UseTrmADM=false;
        UseTrmDwnOther=false;
        MsgDl1=getResources().getString(R.string.Txt354);

        RelBack_ASL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Empty strings rather than null keep the equals tests in CheckUserAcc from failing before
        // any link is picked. With "" every button counts as gated, so the account checks apply.
        EnBtnPlay="";
        EnBtnPlayVlc="";
        EnBtnPlayMx="";
        EnBtnDownloader="";
        EnBtnDownAdm="";
        EnBtnDownOther="";
        poster_Bundel="";

        // The adapter, the click listeners and the list are only set up when extras are present;
        // without them the screen shows only the toolbar.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoid = extras.getString("videoid");
            is_movie = extras.getString("is_movie");
            Data_Links=AppConfig.linksData;
            title_Bundel = extras.getString("title");
            poster_Bundel = extras.getString("poster");
            IsMultiSession = extras.getString("IsMultiSession");

            TxtTitleToolbar_ASL.setText(title_Bundel);
            Log.d("dfsoipodsifo","poster_Bundel : "+poster_Bundel);


            // Clears the selection from any earlier instance so the actions start with no link
            // until ShowPopUpListPlayOption runs.
            DownloadLink="";
            DownloadTitle="";
            EndLinkDownload="";
            ShowBtnVlcPlay="";
            OpenPlayOption=false;



            // New lists for each creation; the adapter below is bound to this List_filmPlay, so
            // the parsers must add to this same object.
            List_filmPlay = new ArrayList<>();
            dogsList_2 = new ArrayList<>();

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            RecyclerLinks_ADV.setLayoutManager(layoutManager);
            adapter_filmPlay = new CaAdFilmPlayDownload(List_filmPlay, activity_show_links.this);
            RecyclerLinks_ADV.setAdapter(adapter_filmPlay);


            RelSelestSession_ActDetialsVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 200 tags this popup; HandelListPopUpSession only reacts when it receives the
                    // same number.
                    NumberListSelected=200;
                    // popUpContents_2 is filled only by SetLinksSerie. The session row is hidden
                    // for movies, so this tap is only reachable for series.
                    popupWindow_SessionTitle_ActDet = AppUtils.createListPopup(activity_show_links.this, 200, "ActDetiles", popUpContents_2, TxtTitleSession_ActDetialsVideo, popupWindow_SessionTitle_ActDet);
                    popupWindow_SessionTitle_ActDet.showAsDropDown(v, -5, 0);
                }
            });

            // Tapping the panel's backdrop closes it just as the close button does, and clears
            // OpenPlayOption so back then leaves the screen.
            RelListPlayOption_ADV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenPlayOption=false;
                    RelListPlayOption_ADV.setVisibility(View.GONE);
                }
            });

            RelCloseListPlayOption_ADV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenPlayOption=false;
                    RelListPlayOption_ADV.setVisibility(View.GONE);
                }
            });

            // All six option buttons go through CheckUserAcc with a command string. The same six
            // strings are tested again in requestAd and PlayOrDownloadAction, so a new button
            // needs all three updated.
            RelBtnDownload_ADV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   CheckUserAcc("Downloader");
                }
            });
            RelBtnPlay_ADV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckUserAcc("MainPlay");
                }
            });
            RelBtnPlayVlc_ADV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckUserAcc("PlayVlc");
                }
            });
            RelBtnPlayMx_ADV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  CheckUserAcc("PlayMx");
                }
            });

            RelBtnDownloadADM_ADV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckUserAcc("DownloaderAdm");
                }
            });
            RelBtnDownloadOther_ADV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckUserAcc("DownloaderOther");
                }
            });


            // is_movie must be present once extras exist, because equals is called on it directly.
            // A value other than "0" or "1" leaves the list empty.
            if (is_movie.equals("0")) {
                what = "seryal";
                // A missing IsMultiSession counts as "F", and "F" hides the TxtLearn_ASL text for
                // series; movies always hide it.
                if (IsMultiSession == null) {
                    IsMultiSession = "F";
                }
                if (IsMultiSession.equals("F")) {
                    TxtLearn_ASL.setVisibility(View.GONE);
                }
                SetLinksSerie(activity_show_links.this,Data_Links);
            }
            else if (is_movie.equals("1")) {
                what = "movie";
                TxtLearn_ASL.setVisibility(View.GONE);
                SetLinksMovie(Data_Links);
            }
        }
    }
    /**
     * Hides the session picker and turns a flat JSON array of link objects into FilmLink items.
     * Every item needs all twelve keys, because getString throws on a missing key. That failure is
     * caught per item, so only the broken item is lost. A malformed array as a whole falls to the
     * outer catch and leaves the list empty.
     */
    private void SetLinksMovie(String data_Links) {
        RelSelestSession_ActDetialsVideo.setVisibility(View.GONE);
        try {

            String name,link,subtitle,video_size,id,end,BtnPlayOnline,BtnPlayVlc,BtnPlayMx,BtnDownloaderADM,BtnDownloaderOther,BtnDownloaderInner;
            JSONArray jar = new JSONArray(data_Links);
            int len_jar = jar.length();
            boolean isWached;

            for (int i = 0; i < len_jar; i++) {
                JSONObject object = jar.getJSONObject(i);

                // a broken item is skipped, the rest of the list is still added
                try {
                    name= object.getString("name");
                    link = object.getString("link");
                    subtitle = object.getString("subtitle");
                    video_size = object.getString("video_size");
                    id = object.getString("id");
                    end = object.getString("end");
                    BtnPlayOnline = object.getString("BtnPlayOnline");
                    BtnPlayVlc = object.getString("BtnPlayVlc");
                    BtnPlayMx = object.getString("BtnPlayMx");
                    BtnDownloaderADM = object.getString("BtnDownloaderADM");
                    BtnDownloaderOther = object.getString("BtnDownloaderOther");
                    BtnDownloaderInner = object.getString("BtnDownloaderInner");

                    // The watched lookup runs only when AppConfig.checkWatched is on; otherwise
                    // every link shows as not watched.
                    if (AppConfig.checkWatched) {
                        isWached= AppUtils.isLinkWatched(activity_show_links.this,"movie",videoid,id);
                    }
                    else {
                        isWached=false;
                    }

                    // The arguments are positional: the title comes from the extras, the type
                    // string is "movie", and the six flags plus end follow in the order FilmLink
                    // expects.
                    List_filmPlay.add(new FilmLink(
                            id, name, link, "", "", "play", title_Bundel, subtitle, poster_Bundel, video_size,isWached,"movie",videoid,
                            BtnPlayOnline,BtnPlayVlc,BtnPlayMx,BtnDownloaderADM,BtnDownloaderOther,BtnDownloaderInner,end));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This notify runs once per item inside the loop, including after a skipped item,
                // so the view refreshes as the list grows.
                adapter_filmPlay.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses an array of sessions, each with session_title and links, and loads the first session
     * into the list. For example,
     * [{"session_title":"S1","links":[..]},{"session_title":"S2","links":[..]}] gives dogsList_2 =
     * ["S1::0","S2::1"], array_filter[0][1]="S1", array_filter[1][1]="S2", and the header shows
     * "S1".
     */
    private void SetLinksSerie(Context context, String data_Links) {

        RelSelestSession_ActDetialsVideo.setVisibility(View.VISIBLE);

        // A fixed table of 1000 rows. A 1001st session would index out of bounds inside the try
        // and end parsing before popUpContents_2 is built.
        array_filter = new String[1000][8];
        try {
            JSONArray jar = new JSONArray(data_Links);
            int len_jar = jar.length();
            if (len_jar > 0) {
                int test = 0;
                String jl;

                for (int jli = 0; jli < len_jar; jli++) {

                    JSONObject object = jar.getJSONObject(jli);

                    jl = object.getString("session_title");
                    // getString on a nested array returns its JSON text, which
                    // SetSessionLinkInRecycler parses again when that session is chosen.
                    String links = object.getString("links");
                    // The "::" plus loop index pairs each title with its row in array_filter, so a
                    // picked entry can be mapped back to its links.
                    dogsList_2.add(jl+"::"+jli);
                    // test only lets the first session's title into the header; later sessions are
                    // added to the picker but leave the header unchanged.
                    if (test == 0) {
                        TxtTitleSession_ActDetialsVideo.setText(jl);
                        test=1;
                    }
                    array_filter[jli][1] = jl;
                    array_filter[jli][2] = links;
                }

                popUpContents_2 = new String[dogsList_2.size()];
                dogsList_2.toArray(popUpContents_2);
            }


            // Row 0's title is still null only when the array was empty, since getString never
            // returns null; in that case nothing is loaded.
            if (array_filter[0][1]!= null) {
                SetSessionLinkInRecycler(context,0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the list with the links of session row numberListSelected. It clears the list and
     * notifies first so the old rows vanish even if parsing fails. There is no per-item try here,
     * so a bad item stops the loop and keeps only the items before it. A row that was never filled
     * gives a null JSON string, which the catch absorbs and leaves the list empty.
     */
    private static void SetSessionLinkInRecycler(Context context, int numberListSelected) {
        try {
            List_filmPlay.clear();
            adapter_filmPlay.notifyDataSetChanged();
            RecyclerLinks_ADV.removeAllViewsInLayout();

            String name,link,subtitle,video_size,id,end,BtnPlayOnline,BtnPlayVlc,BtnPlayMx,BtnDownloaderADM,BtnDownloaderOther,BtnDownloaderInner;
            JSONArray jar = new JSONArray(array_filter[numberListSelected][2]);
            int len_jar = jar.length();
            boolean isWached;

            for (int i = 0; i < len_jar; i++) {

                JSONObject object = jar.getJSONObject(i);

                name= object.getString("name");
                link = object.getString("link");
                subtitle = object.getString("subtitle");
                video_size = object.getString("video_size");
                id = object.getString("id");
                end = object.getString("end");
                BtnPlayOnline = object.getString("BtnPlayOnline");
                BtnPlayVlc = object.getString("BtnPlayVlc");
                BtnPlayMx = object.getString("BtnPlayMx");
                BtnDownloaderADM = object.getString("BtnDownloaderADM");
                BtnDownloaderOther = object.getString("BtnDownloaderOther");
                BtnDownloaderInner = object.getString("BtnDownloaderInner");

                if (AppConfig.checkWatched) {
                    isWached= AppUtils.isLinkWatched(context,"serie",videoid,id);
                }
                else {
                    isWached=false;
                }


                // Here the session title takes the place of the title and the type is "serie"; the
                // watched lookup above also uses "serie".
                List_filmPlay.add(new FilmLink(
                            id, name, link, "", "", "play", array_filter[numberListSelected][1], subtitle, poster_Bundel, video_size, isWached, "serie", videoid,BtnPlayOnline, BtnPlayVlc, BtnPlayMx, BtnDownloaderADM, BtnDownloaderOther, BtnDownloaderInner, end));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and static so code outside the activity can report a picked popup entry. Only list id
     * 200 is handled, and number must parse as an int or Integer.parseInt throws before the switch
     * does anything.
     */
    public static void HandelListPopUpSession(Context context, int click, String number) {
        switch (click) {
            case 200:
                SetSessionLinkInRecycler(context,Integer.parseInt(number));
                break;
        }
    }
    /**
     * Called with one link's data: it stores that data in the static selection fields, sets each
     * button from its flag, and opens the panel. Reading the flag code below, the first letter F
     * hides the button, T then F as the first two letters (TFT, TFF) opens it to everyone, and TFT
     * or TTT converts the link. For example, "TTF" is shown, needs a subscription, and uses the
     * raw link. Each flag must be non-null, because equals is called on them directly.
     */
    public static void ShowPopUpListPlayOption(String link, String Title_link, String btnPlay, String btnPlayVlc, String btnPlayMx, String btnDownloaderADM, String btnDownloaderOther, String btnDownloaderInner, String s_End, String type_movie, String link_Id) {


        OpenPlayOption=true;
        DownloadLink=link;
        Type_movie=type_movie;
        Link_Id=link_Id;
        DownloadTitle=Title_link;
        EndLinkDownload=s_End;
        EnBtnPlay=btnPlay;
        EnBtnPlayVlc=btnPlayVlc;
        EnBtnPlayMx=btnPlayMx;
        EnBtnDownloader=btnDownloaderInner;
        EnBtnDownAdm=btnDownloaderADM;
        EnBtnDownOther=btnDownloaderOther;

        // EnBtnPlay was just assigned from btnPlay, so the two names test the same string. A value
        // starting with F (FFF, FFT, FTF or FTT) hides the button and drops it from focus. Each
        // link starts with all buttons shown.
        for (View b : new View[]{RelBtnPlay_ADV, RelBtnPlayVlc_ADV, RelBtnPlayMx_ADV, RelBtnDownloadADM_ADV, RelBtnDownloadOther_ADV, RelBtnDownload_ADV}) {
            b.setVisibility(View.VISIBLE);
            b.setEnabled(true);
            b.setFocusable(true);
        }
        if (btnPlay.equals("FFF") || EnBtnPlay.equals("FFT") || EnBtnPlay.equals("FTF") || EnBtnPlay.equals("FTT")){
            RelBtnPlay_ADV.setVisibility(View.GONE);
            RelBtnPlay_ADV.setEnabled(false);
            RelBtnPlay_ADV.setFocusable(false);
        }
        if (EnBtnPlayVlc.equals("FFF") || EnBtnPlayVlc.equals("FFT") || EnBtnPlayVlc.equals("FTF") || EnBtnPlayVlc.equals("FTT")){
            RelBtnPlayVlc_ADV.setVisibility(View.GONE);
            RelBtnPlayVlc_ADV.setEnabled(false);
            RelBtnPlayVlc_ADV.setFocusable(false);
        }
        if (EnBtnPlayMx.equals("FFF") || EnBtnPlayMx.equals("FFT") || EnBtnPlayMx.equals("FTF") || EnBtnPlayMx.equals("FTT")){
            RelBtnPlayMx_ADV.setVisibility(View.GONE);
            RelBtnPlayMx_ADV.setEnabled(false);
            RelBtnPlayMx_ADV.setFocusable(false);
        }
        if (EnBtnDownAdm.equals("FFF") || EnBtnDownAdm.equals("FFT") || EnBtnDownAdm.equals("FTF") || EnBtnDownAdm.equals("FTT")){
            RelBtnDownloadADM_ADV.setVisibility(View.GONE);
            RelBtnDownloadADM_ADV.setEnabled(false);
            RelBtnDownloadADM_ADV.setFocusable(false);
        }
        if (EnBtnDownOther.equals("FFF") || EnBtnDownOther.equals("FFT") || EnBtnDownOther.equals("FTF") || EnBtnDownOther.equals("FTT")){
            RelBtnDownloadOther_ADV.setVisibility(View.GONE);
            RelBtnDownloadOther_ADV.setEnabled(false);
            RelBtnDownloadOther_ADV.setFocusable(false);
        }
        if (EnBtnDownloader.equals("FFF") || EnBtnDownloader.equals("FFT") || EnBtnDownloader.equals("FTF") || EnBtnDownloader.equals("FTT")){
            RelBtnDownload_ADV.setVisibility(View.GONE);
            RelBtnDownload_ADV.setEnabled(false);
            RelBtnDownload_ADV.setFocusable(false);
        }



        // Only TFT and TTT route the link through AppUtils.convertLink with an &s= tag; the flags
        // are set per link.
        UseTrmPlay = UseTrmVLC = UseTrmMX = UseTrmDownloaderInner = UseTrmADM = UseTrmDwnOther = false;
        if (btnPlay.equals("TFT") || EnBtnPlay.equals("TTT")){
            UseTrmPlay=true;
        }
        if (btnPlayVlc.equals("TFT") || EnBtnPlayVlc.equals("TTT")){
            UseTrmVLC=true;
        }
        if (btnPlayMx.equals("TFT") || EnBtnPlayMx.equals("TTT")){
            UseTrmMX=true;
        }
        if (btnDownloaderInner.equals("TFT") || EnBtnDownloader.equals("TTT")){
            UseTrmDownloaderInner=true;
        }
        if (btnDownloaderADM.equals("TFT") || EnBtnDownAdm.equals("TTT")){
            UseTrmADM=true;
        }
        if (btnDownloaderOther.equals("TFT") || EnBtnDownOther.equals("TTT")){
            UseTrmDwnOther=true;
        }




        // A null help text is normalised to "" so the single equals test below decides whether the
        // help line is shown.
        if (AppConfig.downloadHelpText == null){
            AppConfig.downloadHelpText = "";
        }

        if (!AppConfig.downloadHelpText.equals("")) {
            TxtHelpDlP_ADV.setVisibility(View.VISIBLE);
            TxtHelpDlP_ADV.setText(AppConfig.downloadHelpText);
        }
        else {
            TxtHelpDlP_ADV.setVisibility(View.GONE);
        }


        if (AppConfig.stateAccount != null){
            if (!AppConfig.stateAccount.equals("T")) {
                if (EnBtnDownloader.equals("TFT")) {

                }
                else if (EnBtnDownloader.equals("TFF")) {

                }
            }
        }

        // Shows the panel and moves focus to the main play button. The button is made focusable
        // again here even if its flag hid it above.
        RelListPlayOption_ADV.setVisibility(View.VISIBLE);
        RelBtnPlay_ADV.requestFocus(View.FOCUS_BACKWARD);
        RelBtnPlay_ADV.setFocusable(true);
        RelBtnPlay_ADV.requestFocus();
        RelBtnPlay_ADV.isFocused();
        TxtTitleLink_ADV.setText(Title_link);
    }
    /**
     * Starts the built-in downloader through AppUtils.startDownload. An empty or null link does
     * nothing. With UseTrmDownloaderInner set, DownloadLink "A" and EndLinkDownload "B" are
     * converted as "AB&s=idd"; otherwise "A" is passed unchanged.
     */
    private void StartDownloaderInner(Context context) {
        if (DownloadLink==null){
            DownloadLink="";
        }
        if (!DownloadLink.equals("")) {
            if (UseTrmDownloaderInner){
                AppUtils.startDownload(context, AppUtils.convertLink(DownloadLink + EndLinkDownload + "&s=idd"));
            }
            else {
                AppUtils.startDownload(context, DownloadLink);
            }
        }
    }
    /**
     * Runs the action named by s. It expects DownloadLink to be non-null, which CheckUserAcc
     * ensures before requestAd. Each path adds its own &s= tag when converting: mpp for main play,
     * vcp, mxp, idd, add and dod.
     */
    private void PlayOrDownloadAction(String s){

        if (s.equals("MainPlay")){

            if (!DownloadLink.equals("")) {

                // The in-app player gets the url plus the title, type_movie and Link_Id of the
                // chosen link, with stream fixed to "film" and an empty sub_title.
                Intent intent = new Intent(activity_show_links.this, activity_video_player.class);
                if (UseTrmPlay){
                    intent.putExtra("url", AppUtils.convertLink(DownloadLink+EndLinkDownload+"&s=mpp"));
                }
                else {
                    intent.putExtra("url", DownloadLink);
                }
                intent.putExtra("stream", "film");
                intent.putExtra("title", DownloadTitle);
                intent.putExtra("sub_title", "");
                intent.putExtra("type_movie", Type_movie);
                intent.putExtra("Link_Id", Link_Id);
                startActivity(intent);
            }
        }
        else if (s.equals("PlayVlc")){
            SendVlc(activity_show_links.this);
        }
        else if (s.equals("PlayMx")){
            SendMx(activity_show_links.this);
        }
        else if (s.equals("Downloader")){
            StartDownloaderInner(activity_show_links.this);
        }
        else if (s.equals("DownloaderAdm")){
            SendDownloaderAdm(activity_show_links.this);
        }
        else if (s.equals("DownloaderOther")){
            if (!DownloadLink.equals("")) {

                String finaLink_dl;
                if (UseTrmDwnOther){
                    finaLink_dl=AppUtils.convertLink(DownloadLink + EndLinkDownload+"&s=dod");
                }
                else {
                    finaLink_dl=DownloadLink;
                }

                // No package is set, so any installed app that handles the link may open it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(finaLink_dl));
                startActivity(intent);
            }
        }
    }

    /**
     * Decides whether a rewarded ad comes before the action and runs the action either way. An ad
     * is requested only when the button's character in adButtonFlags is 'T' (indices 0 to 5 in the
     * same order as the commands) and adShowCount is below adShowLimit. For example, with limit
     * "30" and count 29 an ad is shown, a reward makes the count 30, and later taps skip the ad.
     */
    private void requestAd(String btn) {

        // A missing limit defaults to "30". The value is parsed as an int, so a non-numeric string
        // throws here.
        if (AppConfig.adShowLimit ==null){
            AppConfig.adShowLimit="30";
        }
        int temp_show_all=Integer.parseInt(AppConfig.adShowLimit);

        Log.d("fsdoifopsif","temp_show_all : "+temp_show_all);
        Log.d("fsdoifopsif","tapcell_count_show_video : "+AppConfig.adShowLimit);
        Log.d("fsdoifopsif","tapcell_count_show_video_int : "+AppConfig.adShowCount);

        // A logged-in user with an active account gets "FFFFFF", which turns off ads for every
        // button. This writes the shared AppConfig field, so it stays that way for other screens
        // too. loginState must be non-null for this test.
        if (AppConfig.loginState.equals("T")){
            if (AppConfig.stateAccount.equals("T")){
                AppConfig.adButtonFlags = "FFFFFF";
            }
        }

        // A null or empty flag string means every button shows an ad. The flag string needs at
        // least six characters, or charAt throws for the later buttons.
        if (AppConfig.adButtonFlags ==null){
            AppConfig.adButtonFlags = "TTTTTT";
        }
        if (AppConfig.adButtonFlags.equals("")){
            AppConfig.adButtonFlags = "TTTTTT";
        }

        String send_data_ada="F";
        if (btn.equals("MainPlay")) {
            if (AppConfig.adButtonFlags.charAt(0) == 'T') {
                send_data_ada="T";
            }
        }
        if (btn.equals("PlayVlc")) {
            if (AppConfig.adButtonFlags.charAt(1) == 'T') {
                send_data_ada="T";
            }
        }
        if (btn.equals("PlayMx")) {
            if (AppConfig.adButtonFlags.charAt(2) == 'T') {
                send_data_ada="T";
            }
        }
        if (btn.equals("Downloader")) {
            if (AppConfig.adButtonFlags.charAt(3) == 'T') {
                send_data_ada="T";
            }
        }
        if (btn.equals("DownloaderAdm")) {
            if (AppConfig.adButtonFlags.charAt(4) == 'T') {
                send_data_ada="T";
            }
        }
        if (btn.equals("DownloaderOther")) {
            if (AppConfig.adButtonFlags.charAt(5) == 'T') {
                send_data_ada="T";
            }
        }

        if (send_data_ada.equals("T")){
            if (AppConfig.adShowCount < temp_show_all) {
                TapsellPlus.requestRewardedVideoAd(activity_show_links.this, AppConfig.rewardedZoneId, new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel adModel) {
                        super.response(adModel);
                        String responseId = adModel.getResponseId();
                        TapsellPlus.showRewardedVideoAd(activity_show_links.this, responseId, new AdShowListener() {
                            @Override
                            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onOpened(tapsellPlusAdModel);
                            }

                            @Override
                            public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onClosed(tapsellPlusAdModel);
                            }

                            // Only a completed reward raises the count. The error and
                            // request-error paths below also run the action, but closing the ad
                            // without a reward runs nothing.
                            @Override
                            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onRewarded(tapsellPlusAdModel);
                                AppConfig.adShowCount++;
                                PlayOrDownloadAction(btn);

                            }

                            @Override
                            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                super.onError(tapsellPlusErrorModel);
                                PlayOrDownloadAction(btn);
                            }
                        });
                    }

                    @Override
                    public void error(String message) {
                        PlayOrDownloadAction(btn);
                    }
                });
            }
            else {
                PlayOrDownloadAction(btn);
            }
        }
        else {
            PlayOrDownloadAction(btn);
        }
    }
    /**
     * Gates each button by its flag and by the user's state before going on to requestAd. For a
     * gated button, a user who is not logged in gets the login popup with a message for that
     * button, and a logged-in user whose stateAccount is not "T" gets the purchase popup instead.
     * Both fields are compared with equals, so they must be non-null on a gated tap.
     */
    private void CheckUserAcc(String comt) {
        // "TFT"/"TFF" buttons are open to everyone; any other value needs a logged-in, subscribed user
        boolean error_security = true;


        if (comt.equals("MainPlay")){
            if (EnBtnPlay.equals("TFT") || EnBtnPlay.equals("TFF")){
                error_security = false;
            }
        }
        else if (comt.equals("PlayVlc")){
            if (EnBtnPlayVlc.equals("TFT") || EnBtnPlayVlc.equals("TFF")){
                error_security = false;
            }
        }
        else if (comt.equals("PlayMx")){
            if (EnBtnPlayMx.equals("TFT") || EnBtnPlayMx.equals("TFF")){
                error_security = false;
            }
        }
        else if (comt.equals("Downloader")){
            if (EnBtnDownloader.equals("TFT") || EnBtnDownloader.equals("TFF")){
                error_security = false;
            }
        }
        else if (comt.equals("DownloaderAdm")){
            if (EnBtnDownAdm.equals("TFT") || EnBtnDownAdm.equals("TFF")){
                error_security = false;
            }
        }
        else if (comt.equals("DownloaderOther")){
            if (EnBtnDownOther.equals("TFT") || EnBtnDownOther.equals("TFF")){
                error_security = false;
            }
        }

        // canContinue goes false only when a popup was shown; an open button, or a gated one with
        // a logged-in subscriber, goes on to the ad step.
        boolean canContinue = true;
        if (error_security){
            if (!AppConfig.loginState.equals("T")) {
                    String MsgCom="";
                if (comt.equals("MainPlay")){
                    MsgCom="برای پخش آنلاین ابتدا وارد حساب کاربری خود شوید";
                }
                else if (comt.equals("PlayVlc")){
                    MsgCom="برای پخش آنلاین با VLC player ابتدا وارد حساب کاربری خود شوید";
                }
                else if (comt.equals("PlayMx")){
                    MsgCom="برای پخش آنلاین با MX player ابتدا وارد حساب کاربری خود شوید";
                }
                else if (comt.equals("Downloader")){
                    MsgCom="برای دانلود با دانلودر داخلی ابتدا وارد حساب کاربری خود شوید";
                }
                else if (comt.equals("DownloaderAdm")){
                    MsgCom="برای دانلود با دانلودر ADM ابتدا وارد حساب کاربری خود شوید";
                }
                else if (comt.equals("DownloaderOther")){
                    MsgCom="برای دانلود با سایر دانلودرها ابتدا وارد حساب کاربری خود شوید";
                }
                ShowPopLogin("all",MsgCom);
                canContinue = false;
            }
            else if (!AppConfig.stateAccount.equals("T")) {

                String MsgCom="";
                if (comt.equals("MainPlay")){
                    MsgCom="برای پخش آنلاین نیاز به تهیه اشتراک می باشد";
                }
                else if (comt.equals("PlayVlc")){
                    MsgCom="برای پخش آنلاین با VLC player نیاز به تهیه اشتراک می باشد";
                }
                else if (comt.equals("PlayMx")){
                    MsgCom="برای پخش آنلاین با MX player نیاز به تهیه اشتراک می باشد";
                }
                else if (comt.equals("Downloader")){
                    MsgCom="برای دانلود با دانلودر داخلی نیاز به تهیه اشتراک می باشد";
                }
                else if (comt.equals("DownloaderAdm")){
                    MsgCom="برای دانلود با دانلودر ADM نیاز به تهیه اشتراک می باشد";
                }
                else if (comt.equals("DownloaderOther")){
                    MsgCom="برای دانلود با سایر دانلودرها نیاز به تهیه اشتراک می باشد";
                }
                ShowPopBuyAcc(MsgCom);
                canContinue = false;
            }
        }

        if (canContinue) {
            // DownloadLink is normalised here because PlayOrDownloadAction calls equals on it
            // without its own null check.
            if (DownloadLink==null){
                DownloadLink="";
            }

            requestAd(comt);
        }
    }
    /**
     * Sends the link to the external player whose package is set below, with an mp4 type. If that
     * package is not installed, startActivity throws ActivityNotFoundException and a dialog offers
     * its store page; if no store app handles the market link, a toast is shown instead.
     */
    private void SendVlc(Context context) {
        if (DownloadLink==null){
            DownloadLink="";
        }
        if (!DownloadLink.equals("")) {

            String finaLink_vlc;
            if (UseTrmVLC){
                finaLink_vlc=AppUtils.convertLink(DownloadLink+EndLinkDownload+"&s=vcp");
            }
            else {
                finaLink_vlc=DownloadLink;
            }

            Intent VLCIntent = new Intent(Intent.ACTION_VIEW);
            VLCIntent.setPackage("org.videolan.vlc");
            VLCIntent.setDataAndType(Uri.parse(finaLink_vlc), "application/mp4");
            try {
                context.startActivity(VLCIntent);
            } catch (ActivityNotFoundException e) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.videolan.vlc")));
                                } catch (ActivityNotFoundException anfe) {
                                    Toast.makeText(context, "مارکت مورد نظر یافت نشد!", Toast.LENGTH_SHORT).show();
                                }

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("برای پخش با پلیر VLC باید این نرم افزار را نصب کنید").setPositiveButton("نصب", dialogClickListener)
                        .setNegativeButton("لغو", dialogClickListener).show();
            }

        }
    }
    /**
     * Works the same way as SendVlc but targets the other player package, using the "&s=mxp" tag
     * when UseTrmMX is set.
     */
    private void SendMx(Context context) {

        if (DownloadLink==null){
            DownloadLink="";
        }
        if (!DownloadLink.equals("")) {

            String finaLink_mx;
            if (UseTrmMX){
                finaLink_mx=AppUtils.convertLink(DownloadLink+EndLinkDownload+"&s=mxp");
            }
            else {
                finaLink_mx=DownloadLink;
            }

            Intent mxIntent = new Intent(Intent.ACTION_VIEW);
            mxIntent.setPackage("com.mxtech.videoplayer.ad");
            mxIntent.setDataAndType(Uri.parse(finaLink_mx), "application/mp4");
            try {
                context.startActivity(mxIntent);
            } catch (ActivityNotFoundException e) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
                                } catch (ActivityNotFoundException anfe) {

                                    Toast.makeText(context, "مارکت مورد نظر یافت نشد!", Toast.LENGTH_SHORT).show();
                                }

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("برای پخش با پلیر MX Player باید این نرم افزار را نصب کنید").setPositiveButton("نصب", dialogClickListener)
                        .setNegativeButton("لغو", dialogClickListener).show();
            }
        }
    }

    /**
     * Hands the link to the downloader package set below, in a new task. It uses this activity's
     * startActivity rather than context's, and offers the store page when that package is missing.
     */
    private void SendDownloaderAdm(Context context) {

        if (DownloadLink==null){
            DownloadLink="";
        }
        if (!DownloadLink.equals("")) {

            String finaLink_down;
            if (UseTrmADM){
                finaLink_down=AppUtils.convertLink(DownloadLink+EndLinkDownload+"&s=add");
            }
            else {
                finaLink_down=DownloadLink;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finaLink_down));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.dv.adm");

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                try {
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.dv.adm"));
                                    context.startActivity(goToMarket);

                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(context, "مارکت مورد نظر یافت نشد!", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("برای دانلود با دانلودر ADM باید این نرم افزار را نصب کنید").setPositiveButton("نصب", dialogClickListener)
                        .setNegativeButton("لغو", dialogClickListener).show();
            }
        }
    }

    /**
     * Shows the purchase prompt as a full-screen, focusable popup built from popup_buy_account. OK
     * opens activity_account_list and finishes this screen, so going back from there skips this
     * list. RelBtnDownload_ADV only serves as the anchor view that places the popup on this
     * window.
     */
    void ShowPopBuyAcc(String msg){
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.popup_buy_account,null);
        final PopupWindow popup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.update();


        final Button PopupOkButton = customView.findViewById(R.id.PopupBuyAcc_BtnOk);
        final Button PopupNoButton = customView.findViewById(R.id.PopupBuyAcc_BtnNo);
        final TextView msgtext = customView.findViewById(R.id.PopupBuyAcc_TxtMsg);

        msgtext.setText(msg);
        PopupOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_show_links.this, activity_account_list.class);
                startActivity(intent);
                popup.dismiss();
                finish();
            }
        });

        PopupNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.showAtLocation(RelBtnDownload_ADV, Gravity.CENTER, 0, 0);
    }
    /**
     * Reuses the purchase layout as a login prompt, with new colours and an OK label. comt "all"
     * shows msg as given, three other keys pick fixed texts, and any other key falls to a default
     * download text; CheckUserAcc always passes "all". OK passes videoid, title, poster and what
     * to activity_login, then finishes this activity.
     */
    void ShowPopLogin(String comt, String msg){
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.popup_buy_account,null);
        final PopupWindow popup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.update();


        final Button PopupOkButton = customView.findViewById(R.id.PopupBuyAcc_BtnOk);
        final Button PopupNoButton = customView.findViewById(R.id.PopupBuyAcc_BtnNo);
        final TextView msgtext = customView.findViewById(R.id.PopupBuyAcc_TxtMsg);

        AppUtils.tintBackground(activity_show_links.this, PopupOkButton, getResources().getColor(R.color.BtnPopLogin));
        AppUtils.tintBackground(activity_show_links.this,PopupNoButton,getResources().getColor(R.color.BgRadius));


        String Msg="";
        if (comt.equals("play")){
            Msg="جهت پخش رسانه ابتدا وارد حساب کاربری خود شوید";
            msgtext.setText(Msg);
        }
        else if (comt.equals("fav")){
            Msg="جهت افزودن به لیست علاقه مندی ابتدا وارد حساب کاربری خود شوید";
            msgtext.setText(Msg);
        }
        else if (comt.equals("comment")){
            Msg="جهت ارسال نظر ابتدا وارد حساب کاربری خود شوید";
            msgtext.setText(Msg);
        }
        else if (comt.equals("all")){
            msgtext.setText(msg);
        }
        else {
            Msg="جهت دانلود ابتدا وارد حساب کاربری خود شوید";
            msgtext.setText(Msg);
        }

        PopupOkButton.setText("ورود");
        PopupOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_show_links.this, activity_login.class);
                intent.putExtra("refrens","ActDetialsVideo");
                intent.putExtra("videoid",videoid);
                intent.putExtra("title",title_Bundel);
                intent.putExtra("poster",poster_Bundel);
                intent.putExtra("what", what);
                startActivity(intent);
                popup.dismiss();
                finish();
            }
        });

        PopupNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.showAtLocation(RelBtnDownload_ADV, Gravity.CENTER, 0, 0);
    }
    @Override
    public void onBackPressed() {
        // The first back press only closes an open option panel; the next one leaves the screen.
        if (OpenPlayOption){
            OpenPlayOption=false;
            RelListPlayOption_ADV.setVisibility(View.GONE);
        }
        else {
            finish();
            super.onBackPressed();
        }
    }
}
