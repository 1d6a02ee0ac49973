/*
 * Shows a swipeable guide of five images in IntroduceGuideGallery with one indicator dot per
 * image, and records through CommonUtils.saveFlag under "introduce" that the guide has been shown.
 * setCurrentPage moves the highlight from the dot at currentPage to the dot at the given position.
 */
package com.calnolor.ucard.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.ImageArrayAdapter;
import com.calnolor.ucard.widget.IntroduceGuideGallery;
import com.jalvatia.v4.update.CommonUtils;

/**
 * 新功能指引Activity.
 */
public class IntroduceActivity extends CommonActivity
{

  /**
   * One gallery page and one indicator dot are made for each entry.
   */
  int[] guideImages =
  { 2131034113, 2131034114, 2131034115,
          2131034116, 2131034117 };
  private IntroduceGuideGallery guideGallery;
  private ImageArrayAdapter guideAdapter;

  /**
   * Index of the highlighted dot; it starts at 0 to match the first dot, which onCreate creates
   * already selected.
   */
  private int currentPage = 0;
  
  public final void setCurrentPage(int position)
  {
    View lastPoint = ((LinearLayout)findViewById(R.id.GuidePointArea)).getChildAt(currentPage);
    View currentPoint = ((LinearLayout)findViewById(R.id.GuidePointArea)).getChildAt(position);
    // A position outside the dot row makes getChildAt return null, so nothing changes and
    // currentPage keeps its value, for example position 7 with five dots.
    if (lastPoint == null || currentPoint == null)
    {
      return;
    }
    ImageView img = (ImageView)lastPoint;
    img.setBackgroundResource(R.drawable.guide_point_normal);
    img = (ImageView)currentPoint;
    img.setBackgroundResource(R.drawable.guide_point_selected);
    currentPage = position;
  }

  /**
   * 初始化内容
   */
  @Override
  protected final void initContent()
  {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.introduce_activity);

    guideGallery = (IntroduceGuideGallery)findViewById(R.id.GuideGallery);
    guideAdapter = new ImageArrayAdapter(guideImages, this);
    guideGallery.setAdapter(guideAdapter);

    // Create the guide point.
    LinearLayout pointArea = (LinearLayout)findViewById(R.id.GuidePointArea);
    for (int i = 0; i < guideImages.length; i++)
    {
      ImageView img = new ImageView(this);
      if (i == 0)
      {
        img.setBackgroundResource(R.drawable.guide_point_selected);
      }
      else
      {
        img.setBackgroundResource(R.drawable.guide_point_normal);
      }

      pointArea.addView(img);
    }

    guideGallery.setOnItemClickListener(new IntroduceItemClickListener(this));
    guideGallery.setOnItemSelectedListener(new IntroduceItemSelectedListener(this));
    this.showMenuDialog();
    // 写入信息，该信息不能再次显示.
    CommonUtils.saveFlag("introduce", this);
    
  }
}
