/*
 * Screen that the apply-refund button opens, with the order's orderStatus extra.
 */
package cn.cyrenia.vertify.activity.take_away;

import cn.cyrenia.vertify.activity.AppBaseAct;

public class TakeawayRefundApply extends AppBaseAct
{
}
