/*
 * Lets a component be blocked from taking clicks, or allowed to again, through one method.
 */
package oms.mmc.common;

/**
 * 一些组件上的阻止点击的接口
 *
 */
public interface Enableable {
    void setClickable(boolean b);
}
