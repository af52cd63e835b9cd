/*
 * Builds a card editor: a background image fills backImage, and a StickerView on top holds picture
 * and text stickers that the user adds, drags and styles. onCreate runs the setup in a fixed
 * order: initViews finds views and inflates the two bottom toolbars, initStickerView loads the
 * typefaces and sticker icons, and bindTopBar and bindGuideTabs attach the listeners. One shared
 * Dialog hosts every bottom popup (font, alignment, text entry, color, size), and each popup swaps
 * in its own content view and resizes the window before showing. Each style change acts on
 * stickerView.getHandlingSticker(), the sticker selected at click time, and Save renders the
 * StickerView into MediaStore and passes the resulting URI to SaveActivity.
 */
package com.ralrelia.cardmaker;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lafonapps.common.base.BaseActivity;
import com.ralrelia.cardmaker.utils.PickerView;
import com.yunmi.logodesign.sticker.DeleteIconEvent;
import com.yunmi.logodesign.sticker.DrawableSticker;
import com.yunmi.logodesign.sticker.StickerIcon;
import com.yunmi.logodesign.sticker.StickerView;
import com.yunmi.logodesign.sticker.TextSticker;
import com.yunmi.logodesign.sticker.ZoomIconEvent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Most fields hold views that are looked up once and then read by the anonymous listeners, so they
 * must be set before the listeners can fire.
 */
public class SectionEditView extends BaseActivity {
    private ImageView backImage = null;
    private StickerView stickerView = null;
    private ImageView saveButton = null;
    private ImageView backButton = null;
    private LinearLayout guidePicLayout = null;
    private LinearLayout guideTextLayout = null;
    private ImageView guidePicIcon = null;
    private ImageView guideTextIcon = null;
    private LinearLayout guideContainer = null;
    /**
     * Same value as the request code passed in add(). onActivityResult tells the two paths apart
     * by result code: the first branch needs RESULT_OK, and the material branch needs
     * RESULT_FIRST_USER.
     */
    private static int imageRequestCode = 1;
    private LinearLayout addImageLayout = null;
    private LinearLayout fontStyleLayout = null;
    private LinearLayout fontAlignLayout = null;
    private LinearLayout addFontLayout = null;
    private LinearLayout addColorLayout = null;
    private LinearLayout fontSizeLayout = null;
    /**
     * Root of the popup layout inflated most recently. Each toolbar handler overwrites it before
     * calling dialog.setContentView, so it only points at the popup currently in the dialog.
     */
    private View popupView = null;
    private View imageItemView = null;
    private View fontItemView = null;
    /**
     * Filled by showColorDialog from the freshly inflated color popup and read right afterwards by
     * the color handler, which attaches the cancel and confirm listeners to them.
     */
    private LinearLayout colorCancelLayout = null;
    private LinearLayout colorConfirmLayout = null;
    /**
     * One Dialog serves every popup. It is created in initViews and is not dismissed by touches
     * outside it, so a popup closes through its own cancel or confirm button.
     */
    private Dialog dialog = null;
    private PickerView fontPicker = null;
    private ImageView changeFontCancelButton = null;
    private ImageView changeFontConfirmButton = null;
    private TextSticker defaultText = null;//默认文本

    /**
     * Extras of the launching intent. The int "image" holds a drawable resource id for the
     * background, and getInt gives 0 when that key is absent. The "bitmaps" string is passed to
     * Glide in onStart.
     */
    Bundle intentExtras=null;
    String bitmapPath=null;

    /**
     * Position returned by the material picker in the "index" extra. It selects the drawable from
     * MyApplication.materialIds and is stored on the new DrawableSticker.
     */
    private int selectedIndex = 0;
    /**
     * typefaces and fontNames are parallel lists with four entries each, filled in
     * initStickerView. The picker receives both, and its currentSelected position indexes
     * typefaces directly, so both lists must keep the same length and order.
     */
    private ArrayList<Typeface> typefaces = new ArrayList<>();
    private ArrayList<String> fontNames = new ArrayList<>();
    //打开字体样式弹框时选中贴纸的字体
    Typeface currentTypeface;

    /**
     * Runs once from onCreate after setContentView, so the lookups search the section_edit_view
     * layout. Both toolbars are inflated only here. Later tab switches move these same view
     * objects in and out of guideContainer, so their child views and listeners are kept.
     */
    private void initViews() {
        //状态栏样式
        Window window = getWindow();
        // Clearing the translucent flag and enabling system bar background drawing is what lets
        // setStatusBarColor on the next line take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorWindow));
        ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        // fitsSystemWindows on the content's first child pads the layout so it does not sit under
        // the status bar.
        if (mChildView != null) {
            //作用于内容区域的第一个子 View
            ViewCompat.setFitsSystemWindows(mChildView, true);
        }
        //获取背景图view和贴图view
        stickerView = findViewById(R.id.sticker_view);
        backImage = findViewById(R.id.edit_backImage);
        // Created before any toolbar is bound, because every popup handler reuses this one
        // instance.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
//        设置弹出框点击外部不可取消
        dialog.setCanceledOnTouchOutside(false);
        saveButton = findViewById(R.id.iv_main_save);
        backButton = findViewById(R.id.iv_main_back);
        guidePicIcon = findViewById(R.id.iv_main_guide_pic);
        guideTextIcon = findViewById(R.id.iv_main_guide_text);
        guidePicLayout = findViewById(R.id.ll_main_guide_pic);
        guideTextLayout = findViewById(R.id.ll_main_guide_text);
        guideContainer = findViewById(R.id.ll_main_itemGuide);


        //初始化底部工具栏菜单
        imageItemView = LayoutInflater.from(this).inflate(R.layout.item_iv, null);
        addImageLayout = imageItemView.findViewById(R.id.ll_main_iv_addImage);
        fontItemView = LayoutInflater.from(this).inflate(R.layout.item_font, null);
        addFontLayout = fontItemView.findViewById(R.id.ll_main_font_addFont);
        fontStyleLayout = fontItemView.findViewById(R.id.ll_main_font_addStyle);
        fontAlignLayout = fontItemView.findViewById(R.id.ll_main_font_addCenterr);
        addColorLayout = fontItemView.findViewById(R.id.ll_main_font_addColor);
        fontSizeLayout = fontItemView.findViewById(R.id.ll_main_font_addAlpha);

        //底部布局
        guideContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideContainer.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        guideContainer.addView(imageItemView, layoutParams);


        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // A value of 0 means no resource id was passed, so no background is loaded here.
            if (intentExtras.getInt("image") != 0){
                //imageView加载图片
                Glide.with(this).load(intentExtras.getInt("image")).into(backImage);
            }
        }

    }

    /**
     * Wires the save and back buttons in the top bar.
     */
    private void bindTopBar() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SectionEditView.this, SaveActivity.class);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Renders the StickerView to a bitmap and inserts it into MediaStore. The returned
                // content URI string becomes the intent data for SaveActivity; it is null if the
                // insert fails, and then only a hint is shown.
                String url = MediaStore.Images.Media.insertImage(SectionEditView.this.getContentResolver(), stickerView.createBitmap(), null, null);
                if (url == null) {
                    Toast.makeText(SectionEditView.this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The image is already stored before SaveActivity starts, and SaveActivity
                // receives only its content URI as the intent data.
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SectionEditView.this.finish();
            }
        });
    }

    /**
     * bindAddImage is called once up front because the image toolbar already sits in
     * guideContainer from initViews and has no listener yet. Each tab click clears the container
     * and adds the other pre-inflated toolbar, then marks the tab icon. setOnClickListener
     * replaces any earlier listener, so binding again on each switch does not stack handlers.
     */
    private void bindGuideTabs() {
        bindAddImage();
        guidePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideContainer.removeAllViews();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideContainer.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                guideContainer.addView(imageItemView, layoutParams);
                bindAddImage();
                selectGuideTab(0);
            }
        });
        guideTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideContainer.removeAllViews();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideContainer.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                guideContainer.addView(fontItemView, layoutParams);
                selectGuideTab(1);
                // bindFontToolbar runs on every switch to the text tab. The text tools therefore
                // get their listeners only once this tab has been opened for the first time.
                bindFontToolbar();
            }
        });
    }

    /**
     * Attaches the five text tools: typeface, alignment, new text, color and size. Each tool
     * inflates its own popup into the shared dialog. The handlers read getHandlingSticker() when
     * clicked, so they act on whatever sticker is selected at that moment, and they change only
     * TextSticker instances.
     */
    private void bindFontToolbar() {
        fontStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup and PickerView are inflated on every open, and fontPicker is
                // repointed to the newest picker, which the confirm handler reads.
                popupView = LayoutInflater.from(SectionEditView.this).inflate(R.layout.font_style_item, null);
                fontPicker = popupView.findViewById(R.id.sp_main_fontStyle);
                //初始化控件监听事件
                fontPicker.setOnSelectListener(new PickerView.OnSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        Log.d("TAG", "onClick: -------ddddd---------" + fontPicker.currentSelected);
                        if (stickerView.getHandlingSticker() instanceof TextSticker) {
                            ((TextSticker) stickerView.getHandlingSticker()).setTypeface(typefaces.get(fontPicker.currentSelected));
                            stickerView.invalidate();
                        }

                    }
                });
                // Names and typefaces are handed over in the same order, and that shared order is
                // what lets currentSelected index typefaces.
                fontPicker.setData(fontNames, typefaces);

                changeFontCancelButton = popupView.findViewById(R.id.iv_main_changeFontStyle_cancle);
                changeFontConfirmButton = popupView.findViewById(R.id.iv_main_changeFontStyle_confirm);

                // currentTypeface is updated only when a TextSticker is selected. Otherwise it
                // keeps the value captured on an earlier open.
                if (stickerView.getHandlingSticker() != null) {
                    if (stickerView.getHandlingSticker() instanceof TextSticker) {
                        //dialog初始化样式默认字体
                        currentTypeface = ((TextSticker) stickerView.getHandlingSticker()).getTypeface();
                    }
                }

                //取消
                changeFontCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Puts back the typeface the sticker had when the dialog opened.
                        if (stickerView.getHandlingSticker() instanceof TextSticker) {
                            ((TextSticker) stickerView.getHandlingSticker()).setTypeface(currentTypeface);
                        }
                        stickerView.invalidate();
                        dialog.dismiss();
                    }
                });

                //确认
                changeFontConfirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With nothing selected, a hint is shown. With a sticker that is not text,
                        // the dialog only closes. For a text sticker, the picker's current row is
                        // applied again, so the result matches the live preview.
                        if (stickerView.getHandlingSticker() == null) {
                            Toast.makeText(SectionEditView.this,getResources().getString(R.string.font_noselect_hint) , Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }else {
                            if (stickerView.getHandlingSticker() instanceof TextSticker) {
                                ((TextSticker) stickerView.getHandlingSticker()).setTypeface(typefaces.get(fontPicker.currentSelected));
                                stickerView.invalidate();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }
                });

                dialog.setContentView(popupView);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                // Converts 120 dp to pixels and rounds to the nearest pixel. At a density of 2.0,
                // 120 * 2.0 + 0.5 = 240.5, which the cast truncates to 240 px.
                lp.height = (int) (120 * getResources().getDisplayMetrics().density + 0.5f);
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialog.show();
            }
        });

        // Alignment popup. The cancel handler needs the alignment from the moment the popup
        // opened, so that value is captured in a final local. When no text sticker is selected,
        // cancel only dismisses.
        fontAlignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupView = LayoutInflater.from(SectionEditView.this).inflate(R.layout.font_align_item, null);
                LinearLayout alignLeft = popupView.findViewById(R.id.iv_align_left);
                LinearLayout alignRight = popupView.findViewById(R.id.iv_align_right);
                LinearLayout alignCenter = popupView.findViewById(R.id.iv_align_center);
                LinearLayout changeAlignCancle = popupView.findViewById(R.id.iv_main_align_cancle);
                LinearLayout changeAlignConfirm = popupView.findViewById(R.id.iv_main_align_confirm);

                if (stickerView.getHandlingSticker() != null && stickerView.getHandlingSticker() instanceof TextSticker) {
                    //初始化进入的状态
                    final Layout.Alignment alignment = ((TextSticker) stickerView.getHandlingSticker()).getTextAlign();
                    changeAlignCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((TextSticker) stickerView.getHandlingSticker()).setTextAlign(alignment);
                            ((TextSticker) stickerView.getHandlingSticker()).resizeText();
                            stickerView.invalidate();
                            dialog.dismiss();
                        }
                    });
                }else {
                    changeAlignCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }

                //确认
                changeAlignConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                //对齐方式左对齐
                alignLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ALIGN_NORMAL is the start edge, which is left for left-to-right text.
                        // Every alignment path calls resizeText after setTextAlign and before
                        // invalidate redraws the view.
                        if (stickerView.getHandlingSticker() != null) {
                            if (stickerView.getHandlingSticker() instanceof TextSticker) {
                                ((TextSticker) stickerView.getHandlingSticker()).setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                                ((TextSticker) stickerView.getHandlingSticker()).resizeText();
                                stickerView.invalidate();
                            }
                        }
                    }
                });
                //            右对齐
                alignRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ALIGN_OPPOSITE is the end edge, which is right for left-to-right text.
                        if (stickerView.getHandlingSticker() != null) {
                            if (stickerView.getHandlingSticker() instanceof TextSticker) {
                                ((TextSticker) stickerView.getHandlingSticker()).setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
                                ((TextSticker) stickerView.getHandlingSticker()).resizeText();
                                stickerView.invalidate();
                            }
                        }
                    }
                });
                //居中对齐
                alignCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ALIGN_CENTER is the same alignment the cancel handler can restore if the
                        // sticker started centered.
                        if (stickerView.getHandlingSticker() != null) {
                            if (stickerView.getHandlingSticker() instanceof TextSticker) {
                                ((TextSticker) stickerView.getHandlingSticker()).setTextAlign(Layout.Alignment.ALIGN_CENTER);
                                ((TextSticker) stickerView.getHandlingSticker()).resizeText();
                                stickerView.invalidate();
                            }
                        }
                    }
                });


                dialog.setContentView(popupView);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.height = (int) (120 * getResources().getDisplayMetrics().density + 0.5f);
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialog.show();
            }
        });


        // Text entry popup. Confirm with empty input just closes; any other input becomes a new
        // black TextSticker on the canvas.
        addFontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupView = LayoutInflater.from(SectionEditView.this).inflate(R.layout.item_textchange, null);
                final EditText input = popupView.findViewById(R.id.et_main_text);
                ImageView cancel = popupView.findViewById(R.id.tv_textchange_cancle);
                ImageView confirm = popupView.findViewById(R.id.tv_text_sure);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                //确认
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (input.getText() == null || input.getText().toString().isEmpty() || input.getText().toString().length() <= 0) {
                            dialog.dismiss();
                        } else {
                            TextSticker textSticker = new TextSticker(SectionEditView.this);
                            // setTextAlign is called twice, and the later ALIGN_NORMAL is the
                            // value the new sticker keeps, so new text starts start-aligned.
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.setText(input.getText().toString());
                            textSticker.setTextColor(Color.BLACK);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                            textSticker.resizeText();
                            // 50 is the same base that the size popup uses: its seek bar adds its
                            // progress to 50, and its cancel button sets 50.
                            textSticker.setTextSize(50);
                            stickerView.addSticker(textSticker);

                            dialog.dismiss();
                        }
                    }
                });
                dialog.setContentView(popupView);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.height = (int) (120 * getResources().getDisplayMetrics().density + 0.5f);
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialog.show();
            }
        });

        // Opens only when a TextSticker is selected; otherwise a hint is shown. showColorDialog
        // shows the popup and returns the row of swatches. Child i maps to
        // MyApplication.shapeColorIds.get(i), so the swatch order in the layout must match that
        // list.
        addColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerView.getHandlingSticker() instanceof TextSticker) {
                    LinearLayout swatchLayout = (LinearLayout) showColorDialog();
                    //点击确认
                    for (int i = 0; i < swatchLayout.getChildCount(); i++) {
                        if (colorConfirmLayout != null) {
                            colorConfirmLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }

                        if (colorCancelLayout != null) {
                            //取消时还原之前的颜色
                            final int previousColor = ((TextSticker) stickerView.getHandlingSticker()).getTextColor();
                            colorCancelLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((TextSticker) stickerView.getHandlingSticker()).setTextColor(previousColor);
                                    stickerView.invalidate();
                                    dialog.dismiss();
                                }
                            });
                        }

                        // i is copied into a final local so the anonymous listener can capture it.
                        // For example, the third swatch (index 2) applies
                        // getColor(shapeColorIds.get(2)).
                        final int index = i;
                        swatchLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((TextSticker) stickerView.getHandlingSticker()).setTextColor(getResources().getColor(MyApplication.shapeColorIds.get(index)));
                                stickerView.invalidate();
                            }
                        });
                    }
                } else {
                    Toast.makeText(SectionEditView.this, getResources().getString(R.string.font_color_hint), Toast.LENGTH_SHORT).show();
                }

            }
        });
        //字号按钮
        fontSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupView = LayoutInflater.from(SectionEditView.this).inflate(R.layout.alpha_seekbar, null);
                final SeekBar seekBar = popupView.findViewById(R.id.sb_main_changeAlpha);
                LinearLayout sizeCancel = popupView.findViewById(R.id.ll_seek_cancle);
                LinearLayout sizeConfirm = popupView.findViewById(R.id.ll_seek_sure);

                // With a text sticker selected, seek bar progress p sets the text size to p + 50:
                // progress 0 gives 50 and progress 30 gives 80. Cancel sets 50, the base size,
                // rather than the size from before the popup opened. Without a text sticker, the
                // seek bar gets no listener and confirm shows a hint.
                if (stickerView.getHandlingSticker() != null && stickerView.getHandlingSticker() instanceof TextSticker) {
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            ((TextSticker) stickerView.getHandlingSticker()).setTextSize(i + 50);
                            stickerView.invalidate();
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    sizeCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((TextSticker) stickerView.getHandlingSticker()).setTextSize(50);
                            stickerView.invalidate();
                            dialog.dismiss();
                        }
                    });
                    sizeConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    sizeCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    sizeConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(SectionEditView.this, getResources().getString(R.string.font_transp_hint), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }

                dialog.setContentView(popupView);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                // This popup is 125 dp tall, while the other popups use 120 dp.
                lp.height = (int) (125 * getResources().getDisplayMetrics().density + 0.5f);
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialog.show();
            }
        });
    }

    //回收图片
    public static void recycleImageView(View v) {
        // Acts only on an ImageView showing a BitmapDrawable whose bitmap has not been recycled
        // yet. null returns at once, and other view or drawable types are left alone.
        if (v == null) {
            return;
        }
        if (v instanceof ImageView) {
            Drawable drawable = ((ImageView) v).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    ((ImageView) v).setImageBitmap(null);
                    bmp.recycle();
                }
            }
        }
    }

    /**
     * Wraps the drawable in a DrawableSticker tagged with its material index, then adds it to the
     * canvas.
     */
    public void addDrawableSticker(Drawable drawable, int index) {
        DrawableSticker sticker = new DrawableSticker(drawable);
        sticker.setIndex(index);
        this.stickerView.addSticker(sticker);
    }


    /**
     * Takes a View so it can be called from the add-image button's click handler in bindAddImage.
     */
    public void add(View view) {
        // The material result is matched in onActivityResult by this code together with
        // RESULT_FIRST_USER.
        startActivityForResult(new Intent(this, materialView.class), imageRequestCode);
    }


    /**
     * Clears both icons, then selects one: 0 selects the image tab and 1 selects the text tab. Any
     * other index leaves both unselected.
     */
    public void selectGuideTab(int index) {
        guidePicIcon.setSelected(false);
        guideTextIcon.setSelected(false);
        switch (index) {
            case 0:
                guidePicIcon.setSelected(true);
                break;
            case 1:
                guideTextIcon.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only entered on RESULT_OK with data. A material pick returning RESULT_FIRST_USER skips
        // this block.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK && data != null) {
            // Queries the MediaStore DATA column for the returned URI, reads the value from the
            // first row and closes the cursor.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
        }

        // selectedIndex is updated whenever extras are present. A sticker is added only for
        // imageRequestCode with RESULT_FIRST_USER.
        if (data != null && data.getExtras() != null) {
            selectedIndex = data.getExtras().getInt("index");
            if (requestCode == imageRequestCode && resultCode == RESULT_FIRST_USER) {
                // The index picks a drawable resource id. For example, index 4 loads
                // materialIds.get(4), and the same 4 is stored on the sticker through
                // addDrawableSticker.
                Drawable drawable = getResources().getDrawable(MyApplication.materialIds.get(selectedIndex));
                addDrawableSticker(drawable, selectedIndex);
            }
        }

    }

    /**
     * The order matters. setContentView must come before initViews so the lookups succeed,
     * initStickerView needs the stickerView that initViews found, and the bind methods need the
     * toolbars that initViews inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_edit_view);
        initViews();
        initStickerView();
        bindTopBar();
        bindGuideTabs();

        // If either storage permission is missing, WRITE_EXTERNAL_STORAGE alone is requested, with
        // request code 110.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
    }

    /**
     * Resets MyApplication.selectedIndex to 0, so a later editor falls back to the intent's
     * resource image unless the value is set again. The shared dialog is cancelled and dropped,
     * Glide's memory cache is cleared, backImage's bitmap is recycled and the fields taken from
     * the intent are cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.selectedIndex = 0;
        //手动gc
        System.gc();

        if (stickerView != null) {
            stickerView = null;
            recycleImageView(stickerView);
        }
        if (fontPicker != null) {
            fontPicker = null;
            recycleImageView(fontPicker);
        }

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

        if (backImage != null) {
            Glide.get(this).clearMemory();
            recycleImageView(backImage);
            intentExtras = null;
            bitmapPath = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every start, so the background loads again after returning from another activity.
     * MyApplication.selectedIndex chooses the source: 1 loads the "bitmaps" string, 0 loads the
     * "image" resource id, and any other value loads neither here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //加载传入的图片
        if (MyApplication.selectedIndex == 1){
            bitmapPath = getIntent().getExtras().getString("bitmaps");
            // On the first start, initViews may already have loaded the resource image into
            // backImage. This later Glide load into the same view replaces it.
            Glide.with(this).load(bitmapPath).into(backImage);
        }

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            if (intentExtras.getInt("image") != 0 && MyApplication.selectedIndex == 0) {
                //imageView加载图片
                Glide.with(this).load(intentExtras.getInt("image")).into(backImage);
            }
        }
    }

    /**
     * Must run after initViews because it uses stickerView. It also marks the image tab, matching
     * the toolbar that initViews placed first.
     */
    public void initStickerView() {
        selectGuideTab(0);
        //文字样式
        typefaces.add(Typeface.createFromAsset(getAssets(), "liguofu.ttf"));
        typefaces.add(Typeface.createFromAsset(getAssets(), "pop.TTF"));
        typefaces.add(Typeface.createFromAsset(getAssets(), "MFQingShu_Noncommercial-Regular.otf"));
        typefaces.add(Typeface.createFromAsset(getAssets(), "华文行楷.TTF"));
        fontNames.add("ABCDEF123");
        fontNames.add("ABCDEF123");
        fontNames.add("ABCDEF123");
        fontNames.add("ABCDEF123");

        //初始化贴纸图标
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.detele), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.stretch), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        // The sticker view receives exactly two icons: one wired to DeleteIconEvent and one wired
        // to ZoomIconEvent.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));

        //背景颜色
        stickerView.setBackgroundColor(Color.WHITE);

        //是否锁定
        stickerView.setLocked(false);

        //是否支持双击
        stickerView.setDoubleTapEnabled(true);

        // The default text sticker gets a transparent background drawable, black centered text and
        // a resizeText call, and is kept in the defaultText field.
        defaultText = new TextSticker(this);
        defaultText.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        defaultText.setText("Hello, world!");
        defaultText.setTextColor(Color.BLACK);
        defaultText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        defaultText.resizeText();
    }

    //添加图片
    public void bindAddImage() {
        // Calling this again only replaces the listener on the same addImageLayout, which is why
        // bindGuideTabs can call it on every switch to the image tab.
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add(view);
            }
        });
    }

    //popupView设置颜色
    public View showColorDialog() {
        // Inflates a new color popup and stores its cancel and confirm rows in fields for the
        // caller. It then shows the dialog and returns the swatch row. The caller attaches
        // listeners after the dialog is already visible, and clicks are only delivered once this
        // click handler has returned.
        popupView = LayoutInflater.from(SectionEditView.this).inflate(R.layout.color_item, null);
        colorCancelLayout = popupView.findViewById(R.id.ll_color_cancle);
        colorConfirmLayout = popupView.findViewById(R.id.ll_color_confirm);
        LinearLayout swatchLayout = popupView.findViewById(R.id.ll_item_addcolor);

        dialog.setContentView(popupView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = (int) (120 * this.getResources().getDisplayMetrics().density + 0.5f);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
        return swatchLayout;
    }


}
