/*
 * Abstract callback with two no-op button hooks; subclasses override only the ones they need.
 */
package com.dalmeren.Service;

public abstract class AlertActionInterface
{
    public void onPosBtnClick()
    {}
    public void onNegBtnClick()
    {}
}
