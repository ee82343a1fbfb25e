/*
 * Top-level group node of a two-level expandable list, with SecondNode entries as its children.
 * The two-argument constructor stores a given child list and title and starts collapsed. The
 * JobListData constructor starts expanded: it turns each Student into an expanded SecondNode
 * carrying the caller's status, and copies the class and grade fields. Every setter returns this
 * so calls can be chained.
 */
package com.sellelio.course.home.opertest.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.sellelio.course.home.opertest.bean.job.JobListData;
import com.sellelio.course.home.opertest.bean.job.Student;

import java.util.ArrayList;
import java.util.List;

public class FirstNode extends BaseExpandNode {
    /**
     * getChildNode returns this as stored. It stays null when built from a JobListData whose
     * student list is null or empty.
     */
    private List<BaseNode> childNode;

    private String title;

    private int classId;

    private String className;

    private String gradeClassName;

    private int gradeId;

    private String gradeName;

    private int studentCount;

    /**
     * Keeps the given list reference as is and leaves the class and grade fields at 0 or null.
     */
    public FirstNode(List<BaseNode> childNode, String title) {
        this.childNode = childNode;
        this.title = title;
        this.setExpanded(false);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    /**
     * The same status goes to every child; for example, status 2 with three students gives three
     * SecondNodes that all return 2 from getStatus. title and gradeClassName both come from
     * getGradeClassName.
     */
    public FirstNode(JobListData node, int status) {

        List<Student> trueCount = node.getStudentList();

        List<BaseNode> inChildNodes = new ArrayList<>();
        if (trueCount != null && trueCount.size() > 0) {
            for (Student data : trueCount) {
                    SecondNode secondNode = new SecondNode(data,status);
                    secondNode.setExpanded(true);
                    inChildNodes.add(secondNode);
            }
        }
        // Only a non-empty list is assigned, so zero students leaves childNode null rather than an
        // empty list.
        if (inChildNodes.size() > 0) {
            this.childNode = inChildNodes;
        }
        this.title = node.getGradeClassName();

        classId = node.getClassId();

        className = node.getClassName();

        gradeClassName = node.getGradeClassName();

        gradeId = node.getGradeId();

        gradeName = node.getGradeName();

        studentCount = node.getStudentCount();

        this.setExpanded(true);
    }

    /**
     * Replaces the children wholesale; passing null makes getChildNode return null.
     */
    public FirstNode setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
        return this;
    }

    public FirstNode setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getClassId() {
        return classId;
    }

    public FirstNode setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public FirstNode setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getGradeClassName() {
        return gradeClassName;
    }

    public FirstNode setGradeClassName(String gradeClassName) {
        this.gradeClassName = gradeClassName;
        return this;
    }

    public int getGradeId() {
        return gradeId;
    }

    public FirstNode setGradeId(int gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public String getGradeName() {
        return gradeName;
    }

    public FirstNode setGradeName(String gradeName) {
        this.gradeName = gradeName;
        return this;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public FirstNode setStudentCount(int studentCount) {
        this.studentCount = studentCount;
        return this;
    }
}
