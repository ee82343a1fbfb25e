/*
 * Leaf node of the expandable list, holding one student's homework record below a FirstNode. It
 * can be built from an explicit title, head image URL, sno and status, or copied field by field
 * from a Student plus a status the caller supplies. getChildNode always returns null, so the node
 * has nothing to expand even when it is marked expanded. Every field has a setter that returns
 * this for chaining, and no setter keeps any two fields in step.
 */
package com.sellelio.course.home.opertest.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.sellelio.course.home.opertest.bean.job.Student;

import java.util.List;

public class SecondNode extends BaseExpandNode {

    /**
     * A fixed default image address. Only the Student constructor copies it into headUrl; the
     * four-argument constructor uses its own headUrl argument instead.
     */
    private String headUrls = "https://image.baidu.com/search/down?tn=download&ipn=dwnl&word=download&ie=utf8&fr=result&url=http%3A%2F%2Fpic3.zhimg.com%2F50%2Fv2-6f1c492cbdfe3c24aae44e935a796d5a_hd.jpg&thumburl=https%3A%2F%2Fss0.bdstatic.com%2F70cFvHSh_Q1YnxGkpoWK1HF6hhy%2Fit%2Fu%3D2989252187%2C654967735%26fm%3D26%26gp%3D0.jpg";

    private String title;

    private String headUrl;

    private String sno;

    /**
     * Never read from Student; both constructors take it from their status argument, and the field
     * initializer of 0 is always overwritten.
     */
    private int status = 0;

    private String answerStartTime;

    private int classId;

    private String className;

    private boolean committed;

    private boolean correction;

    private int  gender;

    private String gradeClass;

    private int gradeId;

    private String gradeName;

    private int id;

    private String note;

    private int schoolId;

    private String schoolName;

    /**
     * Boxed, so it may hold null; code that unboxes getScore must check for null first.
     */
    private Float score;

    private String studentName;

    private String studentNum;

    private int expedite;

    private String avatar;


    /**
     * Starts collapsed. All fields other than the four given stay at Java defaults, such as null
     * for studentName and 0 for id.
     */
    public SecondNode(String title, String headUrl, String sno, int status) {
        this.title = title;
        this.headUrl = headUrl;
        this.sno = sno;
        this.status = status;
        this.setExpanded(false);
    }

    /**
     * datas must be non-null. title takes the class name, not the student name, and sno is the id
     * as text; for example, id 42 gives sno "42" and getId 42. note is never copied and stays
     * null.
     */
    public SecondNode(Student datas, int status) {
        this.title = datas.getClassName();
        this.headUrl = headUrls;
        this.sno = datas.getId() + "";
        this.status = status;
        this.answerStartTime = datas.getAnswerStartTime();
        // classId is filled from getClassId().
        this.classId = datas.getClassId();
        this.className = datas.getClassName();
        this.committed = datas.getCommitted();
        this.correction = datas.getCorrection();
        this.gender = datas.getGender();
        this.gradeClass = datas.getGradeClass();
        this.gradeId = datas.getGradeId();
        this.gradeName = datas.getGradeName();
        this.id = datas.getId();
        this.schoolId = datas.getSchoolId();
        this.schoolName = datas.getSchoolName();
        this.score = datas.getScore();
        this.studentName = datas.getStudentName();
        this.studentNum = datas.getStudentNum();
        this.expedite = datas.getExpedite();
        this.avatar = datas.getAvatar();
        // Marked expanded, yet getChildNode returns null, so expanding finds no children.
        this.setExpanded(true);
    }

    /**
     * Always null, whichever constructor was used, because this is the bottom level.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public SecondNode setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public SecondNode setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    /**
     * Text separate from id: setSno does not change id, and setId does not change sno.
     */
    public String getSno() {
        return sno;
    }

    public SecondNode setSno(String sno) {
        this.sno = sno;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public SecondNode setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getAnswerStartTime() {
        return answerStartTime;
    }

    public SecondNode setAnswerStartTime(String answerStartTime) {
        this.answerStartTime = answerStartTime;
        return this;
    }

    public int getClassId() {
        return classId;
    }

    public SecondNode setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public SecondNode setClassName(String className) {
        this.className = className;
        return this;
    }

    public boolean isCommitted() {
        return committed;
    }

    public SecondNode setCommitted(boolean committed) {
        this.committed = committed;
        return this;
    }

    public boolean isCorrection() {
        return correction;
    }

    public SecondNode setCorrection(boolean correction) {
        this.correction = correction;
        return this;
    }

    public int getGender() {
        return gender;
    }

    public SecondNode setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public String getGradeClass() {
        return gradeClass;
    }

    public SecondNode setGradeClass(String gradeClass) {
        this.gradeClass = gradeClass;
        return this;
    }

    public int getGradeId() {
        return gradeId;
    }

    public SecondNode setGradeId(int gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public String getGradeName() {
        return gradeName;
    }

    public SecondNode setGradeName(String gradeName) {
        this.gradeName = gradeName;
        return this;
    }

    public int getId() {
        return id;
    }

    public SecondNode setId(int id) {
        this.id = id;
        return this;
    }

    public String getNote() {
        return note;
    }

    public SecondNode setNote(String note) {
        this.note = note;
        return this;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public SecondNode setSchoolId(int schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public SecondNode setSchoolName(String schoolName) {
        this.schoolName = schoolName;
        return this;
    }

    public Float getScore() {
        return score;
    }

    /**
     * Accepts null, which getScore then returns as is.
     */
    public SecondNode setScore(Float score) {
        this.score = score;
        return this;
    }

    public String getStudentName() {
        return studentName;
    }

    public SecondNode setStudentName(String studentName) {
        this.studentName = studentName;
        return this;
    }

    public String getStudentNum() {
        // studentNum is copied from Student as its own field and is separate from sno, which the
        // Student constructor derives from the id.
        return studentNum;
    }

    public SecondNode setStudentNum(String studentNum) {
        this.studentNum = studentNum;
        return this;
    }

    public int getExpedite() {
        return expedite;
    }

    public SecondNode setExpedite(int expedite) {
        this.expedite = expedite;
        return this;
    }

    /**
     * Separate from headUrl: the Student constructor fills both, but setAvatar and setHeadUrl each
     * change only their own field.
     */
    public String getAvatar() {
        return avatar;
    }

    public SecondNode setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }
}
