/*
 * Serves as a menu of tool screens: once its view exists, it pads the top bar for the status bar
 * and registers a callback on each of seven tiles (notes, compass, ruler, battery, phone state,
 * clock and subtitle). Each callback launches one activity with Anko's startActivity. Every
 * handler goes through GSRxUtils.doubleClick with an OnEvent object rather than a plain click
 * listener. initData does nothing, so all of the fragment's work happens in initView.
 */
package com.jp.wifi.lightspeed.ui.multifun

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseFragment
import com.jp.wifi.lightspeed.ui.multifun.battery.BatteryActivityGS
import com.jp.wifi.lightspeed.ui.multifun.note.NoteListActivityGS
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil

import org.jetbrains.anko.startActivity

/*
多功能
 */
class MultifunFragmentGS:GSBaseFragment()  {
    override fun initView() {

        // requireView() throws IllegalStateException if the view has not been created yet, so this
        // setup must run only after the layout is inflated.
        GSStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_main_top))
        // 便签
        GSRxUtils.doubleClick(requireView().findViewById(R.id.iv_note),
            object :GSRxUtils.OnEvent{
                override fun onEventClick() {
                    // requireActivity() is evaluated when the click fires, so it throws if the
                    // fragment has been detached by then.
                    requireActivity().startActivity<NoteListActivityGS>()
                }
            })

        // 指南针
        GSRxUtils.doubleClick(requireView().findViewById(R.id.iv_compass),
            object :GSRxUtils.OnEvent{
                override fun onEventClick() {
                    requireActivity().startActivity<CompassActivityGS>()
                }
            })

        // 尺子
        GSRxUtils.doubleClick(requireView().findViewById(R.id.iv_ruler),
            object :GSRxUtils.OnEvent{
                override fun onEventClick() {
                    requireActivity().startActivity<RulerActivityGS>()
                }
            })

        // 电池
        GSRxUtils.doubleClick(requireView().findViewById(R.id.ll_battery),
            object :GSRxUtils.OnEvent{
                override fun onEventClick() {
                    requireActivity().startActivity<BatteryActivityGS>()
                }
            })

        // 手机状态
        GSRxUtils.doubleClick(requireView().findViewById(R.id.ll_phone_state),
            object :GSRxUtils.OnEvent{
                override fun onEventClick() {
                    requireActivity().startActivity<PhoneStateActivityGS>()
                }
            })

        // 电子钟
        GSRxUtils.doubleClick(requireView().findViewById(R.id.ll_dpsz),
            object :GSRxUtils.OnEvent{
                override fun onEventClick() {
                    requireActivity().startActivity<BigClockActivityGS>()
                }
            })

        // 大字幕
        GSRxUtils.doubleClick(requireView().findViewById(R.id.ll_dpzm),
            object :GSRxUtils.OnEvent{
                override fun onEventClick() {
                    requireActivity().startActivity<BigSubtitleActivityGS>()
                }
            })
    }

    /**
     * Nothing needs loading, because each tile only launches an activity.
     */
    override fun initData() {

    }

    /**
     * Every id that initView looks up must exist in this layout.
     */
    override fun setLayoutResId(): Int {
        return R.layout.fragment_multifun_gs
    }
}
