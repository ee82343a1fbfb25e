/*
 * Lets a user edit one course material's title, purpose, published classes and publish state, then
 * sends the result through ChangeMaterialsModel. initView binds the widgets that initData then
 * fills from the material and course id in the launching intent. The purpose and class rows open
 * picker screens with the same material, and onActivityResult writes what they return back into
 * bean and refreshes the labels. The finish button copies the typed title and the chosen radio
 * button into bean before the update call, and a successful update leaves the screen.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R
import com.sellelio.course.timetable.bean.CourseBean
import com.sellelio.course.timetable.model.ChangeMaterialsModel
import com.sellelio.course.timetable.model.CourseMaterialsListModel
import com.sellelio.course.timetable.model.CourseMaterialsListModel.CourseMaterialsListBean
import java.util.ArrayList

class ChangeMaterialsActivity : BaseLoadingActivity() , View.OnClickListener {
    var changeMaterialsModel: ChangeMaterialsModel?=null
    lateinit var view_back: View
    /**
     * The single working copy of the material: the click and result handlers change it in place,
     * it is handed to both picker screens, and it is the object sent on finish.
     */
    private var bean: CourseMaterialsListBean? = null
    /**
     * Taken from the "COURSE_ID" extra with 0 as default and forwarded to the class picker; the
     * finish handler reads the same extra again instead of this field.
     */
    var courseId=0
    lateinit var rbtn_cancel_release: RadioButton
    lateinit var rbtn_up_release: RadioButton
    lateinit var tv_use_for: TextView
    lateinit var tv_center: TextView
    lateinit var btn_finish: Button
    lateinit var ll_use_for: LinearLayout
    lateinit var ll_release_class: LinearLayout
    lateinit var tv_release_class: TextView
    lateinit var edt_title_content: EditText
    lateinit var radio_group: RadioGroup
    lateinit var iv_material_icon: ImageView
    var list: MutableList<CourseBean> = ArrayList()
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_material_change
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.common_white)
            .statusBarAlpha(0f)
            .autoStatusBarDarkModeEnable(true)
            .fitsSystemWindows(true)
            .init()
        view_back=findViewById(R.id.back_view)
        rbtn_cancel_release=findViewById(R.id.rbtn_cancel_release)
        rbtn_up_release=findViewById(R.id.rbtn_up_release)
        tv_use_for=findViewById(R.id.tv_use_for)
        tv_center=findViewById(R.id.tv_center)
        btn_finish=findViewById(R.id.btn_finish)
        ll_use_for=findViewById(R.id.ll_use_for)
        ll_release_class=findViewById(R.id.ll_release_class)
        tv_release_class=findViewById(R.id.tv_release_class)
        edt_title_content=findViewById(R.id.edt_title_content)
        radio_group=findViewById(R.id.radio_group)
        iv_material_icon=findViewById(R.id.iv_material_icon)
    }

    override fun initListener() {
        view_back.setOnClickListener(this)
        btn_finish.setOnClickListener(this)
        ll_use_for.setOnClickListener(this)
        ll_release_class.setOnClickListener(this)
    }

    fun getBean(): CourseMaterialsListBean? {
        return bean
    }

    fun setBean(bean: CourseMaterialsListBean?) {
        this.bean = bean
    }

    override fun initData() {
        // The launching intent must carry a CourseMaterialsListBean under "Course_Material",
        // because the non-null cast fails without one.
        bean = intent.getSerializableExtra("Course_Material") as CourseMaterialsListBean
        courseId=intent.getIntExtra("COURSE_ID",0)
        tv_center.setText(bean!!.resourceName)
        edt_title_content.setText(bean!!.resourceName)
        changeMaterialsModel = ViewModelProviders.of(this).get(
            ChangeMaterialsModel::class.java
        )
        // The stored purpose code is shown through typeToPurPose, so an unknown code leaves the
        // label empty.
        tv_use_for.setText(typeToPurPose(bean!!.resourcePurpose))
        setClassName()
        setIcon()
        // Only publishType 1 checks the release button; every other value, 0 included, checks the
        // cancel button.
        if (bean!!.publishType==1){
            rbtn_up_release.setChecked(true)
        }else{
            rbtn_cancel_release.setChecked(true)
        }
    }

    /**
     * Known extensions get a bundled icon and anything else loads resourceTitlePageFullPath
     * through Glide, with the default image as placeholder and on error. The checks are
     * case-sensitive, so "MP4" gets the video icon but "PDF" falls through to Glide, as does an
     * empty format.
     */
    private fun setIcon() {
        val options1 = RequestOptions()
            .placeholder(R.mipmap.skin_livelist_default)
            .centerCrop()
            .error(R.mipmap.skin_livelist_default)
        if (TextUtils.isEmpty(bean!!.resourceFileFormat)) {
            Glide.with(this).load(bean!!.resourceTitlePageFullPath).apply(options1)
                .into(iv_material_icon)
        } else {
            if (bean!!.resourceFileFormat == "doc" || bean!!.resourceFileFormat == "docx") {
                iv_material_icon.setImageResource(R.drawable.word_change_big)
            } else if (bean!!.resourceFileFormat == "xls" || bean!!.resourceFileFormat == "xlsx") {
                iv_material_icon.setImageResource(R.drawable.xls_change_big)
            } else if (bean!!.resourceFileFormat == "pdf") {
                iv_material_icon.setImageResource(R.drawable.pdf_change_big)
            } else if (bean!!.resourceFileFormat == "ppt" || bean!!.resourceFileFormat == "pptx") {
                iv_material_icon.setImageResource(R.drawable.ppt_change_big)
            } else if (bean!!.resourceFileFormat == "mp4" ||
                bean!!.resourceFileFormat == "avi" ||
                bean!!.resourceFileFormat == "MP4" || bean!!.resourceFileFormat == "wmv"
            ) {
                iv_material_icon.setImageResource(R.mipmap.course_data_video)
            } else if (bean!!.resourceFileFormat == "png" ||
                bean!!.resourceFileFormat == "jpg" || bean!!.resourceFileFormat == "jpeg"
            ) {
                iv_material_icon.setImageResource(R.mipmap.course_data_img)
            } else if (bean!!.resourceFileFormat == "html") {
                iv_material_icon.setImageResource(R.mipmap.course_data_html)
            } else {
                Glide.with(this).load(bean!!.resourceTitlePageFullPath).apply(options1)
                    .into(iv_material_icon)
            }
        }
    }

    /**
     * Joins every gradeClassName with commas and trims the last one, so classes "A" and "B" build
     * "A,B," and show "A,B". An empty list clears the label. publishClassList must not be null,
     * because of the !! on it.
     */
    private fun setClassName() {
        var className: StringBuilder = StringBuilder()
        var classes: List<CourseMaterialsListModel.PublishClassBean> = bean?.publishClassList!!
        for (postClass in classes) {
            className.append(postClass.gradeClassName+",")
        }
        if (className.length>0){
            // drop the trailing comma
            val string= className.substring(0, className.length - 1).toString()
            tv_release_class.setText(string)
        }else{
            tv_release_class.setText("")
        }
    }

    /**
     * Dispatches on the id of the clicked widget, matching the four views registered in
     * initListener.
     */
    override fun onClick(i: Int) {
        if (i==R.id.btn_finish){
            if (bean!=null){
                // The edited title goes into bean only on finish, so typing alone never changes
                // the material.
                bean!!.resourceName=edt_title_content.text.toString()
            }
            if (bean!=null){
                // Only the up-release button gives 1; the cancel button, or no button checked at
                // all, gives 2, the opposite of the mapping in initData.
                if (radio_group.checkedRadioButtonId==R.id.rbtn_up_release){
                    bean!!.publishType=1
                }else{
                    bean!!.publishType=2
                }
            }
            // On success the screen closes through onBackPressed; error is empty, so a failed
            // update keeps the user here with the edits still shown.
            changeMaterialsModel?.updateMaterials(bean!!,intent.getIntExtra("COURSE_ID",0),object :ChangeMaterialsModel.ChangeMaterialsCallBack{
                override fun Success(courseMaterialsListBean: CourseMaterialsListBean) {
                    onBackPressed()
                }

                override fun error() {
                }

            })
        }else if (i==R.id.ll_use_for){
            var intent:Intent= Intent(this, UseForChangeActivity::class.java)
            intent.putExtra("Course_Material",bean)
            // Request code 3 is the one onActivityResult treats as the purpose result.
            startActivityForResult(intent,3)
        }else if (i==R.id.ll_release_class){
            var intent:Intent= Intent(this, ReleaseClassActivity::class.java)
            intent.putExtra("Course_Material",bean)
            intent.putExtra("COURSE_ID",courseId)
            // Request code 4 marks the class picker's result, and that screen also gets the course
            // id alongside the material.
            startActivityForResult(intent,4)
        }
    }

    /**
     * Request 3 is the purpose picker and request 4 is the class picker. Only request 3 checks
     * RESULT_OK. Request 4 reads data only when the class screen returns an intent, whatever the
     * result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==3&&resultCode==RESULT_OK){
            var purpose:Int?
            if (data!=null){
                // A missing "Purpose" extra gives 0, which typeToPurPose turns into an empty
                // label.
                purpose=data.getIntExtra("Purpose",0)
            }else{
                purpose=null
            }
           if(bean!=null){
               // Storing the purpose on bean is what carries it into the update sent from onClick.
               bean!!.resourcePurpose=purpose!!
            }
            tv_use_for.setText(if (purpose != null) typeToPurPose(purpose) else null)
        }else if (requestCode==4&&data!=null){
            // The returned material replaces bean entirely instead of only its class list. Title
            // and publish state are still read from the widgets on finish, so those edits survive
            // the swap.
            bean=data!!.getSerializableExtra("Course_Material") as CourseMaterialsListBean?
            //更新班级名
            setClassName()
        }
    }

    override fun onErrorClick(v: View) {}

    /**
     * Maps purpose codes 1 to 4 to the labels for pre-class preview, in-class teaching,
     * after-class review and other. Any other code, such as 0, gives an empty string.
     */
    fun typeToPurPose(type: Int): String {
        return if (type == 1) {
            "课前预习"
        } else if (type == 2) {
            "课堂授课"
        } else if (type == 3) {
            "课后复习"
        }else if (type == 4){
            "其它"
        }else{
            ""
        }
    }
}
