/*
 * Shows one article from the starting Intent's extras. TImage loads into the top image through
 * Glide, Title fills both title views, and Time is reformatted to a date. Content is wrapped in an
 * HTML page and rendered in the WebView. The back icon only finishes the activity.
 */
package dalrinix.honszeal.com.dalrinix;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dalrinix.honszeal.com.dalrinix.util.AppConfig;

public class DetailActivity extends Activity {
    private WebView id_detail;
    private ImageView id_goback, id_topimage;
    private TextView id_title, id_title_1, id_time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initview();
    }

    private void initview() {
        id_goback = findViewById(R.id.id_goback);
        id_topimage = findViewById(R.id.id_topimage);
        id_title = findViewById(R.id.id_title);
        id_title_1 = findViewById(R.id.id_title_1);
        id_time = findViewById(R.id.id_time);
        id_detail = findViewById(R.id.id_detail);

        id_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //加载图片
        String imageUrl = AppConfig.getImageUrl(getIntent().getStringExtra("TImage"), 500, 400);
        Glide.with(this).load(imageUrl).into(id_topimage);
        //加载标题
        id_title.setText(getIntent().getStringExtra("Title"));
        // The same Title extra fills two separate views, so both always show identical text.
        id_title_1.setText(getIntent().getStringExtra("Title"));
        //加载时间
        id_time.setText(AppConfig.StringPattern(getIntent().getStringExtra("Time"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

        // The viewport meta fixes the scale at 1.0 and turns off zooming. The style block caps
        // images and every descendant of .content at the page width, with automatic height, so
        // wide content does not overflow sideways. If the Content extra is missing, Java string
        // concatenation inserts the text null into the body.
        String html = "<html><head> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no, minimum-scale=1.0, maximum-scale=1.0\" /></head><style type=\"text/css\">img{max-width:100% !important;height:auto !important;}" +
                " .content * {\n" +
                "    max-width: 100%;\n" +
                "    margin: 0;\n" +
                "    padding: 0;\n" +
                "    display: inline-block;\n" +
                "    height: auto;\n" +
                "}</style>" +
                "<script type=\"text/css\">(function(w){" +
                "window.App.resize(document.body.getBoundingClientRect().height);" +
                "})(window); </script></head>"
                + getIntent().getStringExtra("Content") + "</body></html>";
        id_detail.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    }
}
