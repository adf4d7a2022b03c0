/*
 * Provides a base DialogFragment: subclasses supply the layout, width scale, title choice,
 * cancelability and entry animation, while the base inflates the view, sizes the window and guards
 * against showing twice. show and dismiss share a lock and the isShown flag, and onDismiss also
 * clears that flag. onCreateView may capture the display metrics, onStart turns the width scale
 * into a pixel width, and onViewCreated hands the view to the subclass before storing it and
 * starting the entry animation. After each state save, a reflection routine finds the activity's
 * mFragments object and calls its noteStateNotSaved method, caching both for later calls.
 */
package com.jp.wifi.lightspeed.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class GSBaseDialogFragment : DialogFragment() {


    /**
     * 控件显示总区域的宽度
     */
    var width = 0

    /**
     * 当前设备的屏幕宽度 像素
     */
    var dm: DisplayMetrics? = null

    /**
     * This is assigned only after viewCreated returns, so reading it inside viewCreated throws the
     * uninitialised lateinit error.
     */
    lateinit var mRootView : View

    /**
     *
     * 屏幕宽度 占比
     *
     * 若设置该值=0，则宽度自适应,
     *
     * 若是其他数值，则当作占比, 如0.9 即占屏幕宽度的0.9
     */
    var widthScale = 1f

    var mDialogListener: DialogListener? = null

    /**
     * These are the simple class names at which the reflective walk up the activity's class
     * hierarchy stops.
     */
    val activityClassName = arrayOf("Activity", "FragmentActivity")

    /**
     * 布局文件
     */
    @get:LayoutRes
    abstract val layoutId: Int
    abstract fun viewCreated(view: View, savedInstanceState: Bundle?)

    abstract fun getX(): Int

    abstract fun getY(): Int

    abstract fun setWidthScale(): Float
    abstract val gravity: Int
    abstract override fun isCancelable(): Boolean
    abstract fun hasTitle(): Boolean


    /**
     * 退出动画
     */
    abstract fun animOut(): Int

    abstract fun dimAmountIsZero(): Boolean

    abstract fun dismissDialog()

    fun setOnDialogListener(mDialogListener: DialogListener?) {
        this.mDialogListener = mDialogListener
    }

    fun showDialog(fragmentManager: FragmentManager) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag(tag)
        if (prev != null) {
            fragmentTransaction.remove(prev)
        }
        fragmentTransaction.addToBackStack(null)
        show(fragmentManager)
    }

    // 防止重复弹出
    private val DIALOG_LOCK = Any()
    /**
     * Prevents this fragment from being added twice. It is set when an add is committed and
     * cleared by dismiss and onDismiss.
     */
    private var isShown = false
    /**
     * Applies the subclass's cancelability, then, under the lock, first commits a removal of this
     * fragment. Only while isShown is false does it dismiss an already added instance and, if the
     * fragment is still not added, commit an add under the fixed tag BaseDialogFragment. Any
     * exception resets isShown to false, so a later call can try again.
     */
    fun show(manager: FragmentManager) {
        setCancelable(isCancelable())

        synchronized(DIALOG_LOCK) {
            var ft = manager.beginTransaction()
            ft.remove(this)
            ft.commit()
            if (!isShown) {
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        ft = manager.beginTransaction()
                        ft.add(this, "BaseDialogFragment")
                        ft.commit()
                        isShown = true
                    }
                } catch (e: Exception) {
                    isShown = false
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    /**
     * Uses dismissAllowingStateLoss so that closing still works after state has been saved. If the
     * call throws, isShown stays true and show will not add the fragment again.
     */
    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            try {
                super.dismissAllowingStateLoss()
                isShown = false
            } catch (e: Exception) {
                isShown = true
            }
        }
    }



    /**
     * 进入动画，若不需要则返回0
     */
    @AnimRes
    abstract fun animIn(): Int
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Display metrics are captured only when no title is wanted and the dialog exists;
        // otherwise onStart falls back to the fragment's own resources.
        if (!hasTitle()) {
            if (dialog != null) {
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dm = activity!!.resources.displayMetrics
            }
        }
        // A layout id of 0 is rejected before inflation is attempted.
        if (layoutId == 0) {
            throw RuntimeException("需要设置布局文件")
        }
        // Inflated with attachToRoot set to false, so the container supplies only layout
        // parameters and the fragment attaches the view itself.
        val v = inflater.inflate(layoutId, container, false)
        return v
    }

    override fun onStart() {
        super.onStart()
        if (dialog == null) {
            return
        }
        val window = dialog!!.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
            // The scale is read again on every start, so a subclass can change it. For example,
            // 0.8 on a 1080-pixel-wide screen gives 864 pixels. The height is left as the window
            // already has it.
            widthScale = setWidthScale()
            width = if (widthScale == 0f) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                ((dm ?: resources.displayMetrics).widthPixels * widthScale).toInt()
            }
            val attributes = window.attributes
            attributes.width = width
            window.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclass setup runs before mRootView is assigned and before the entry animation starts.
        viewCreated(view, savedInstanceState)
        mRootView = view
        if (animIn() != 0) {
            mRootView.startAnimation(AnimationUtils.loadAnimation(activity, animIn()))
        }
    }

    var fragmentMgr: Any? = null
    var noteStateNotSavedMethod: Method? = null
    /**
     * Calls noteStateNotSaved on the activity's mFragments object through reflection. The first
     * successful lookup caches the object and the method, so later calls invoke them directly.
     * Every exception, including a missing field, a missing method or a class hierarchy without
     * either stop name, is swallowed. Nothing is done below SDK 11.
     */
    open fun invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < 11) {
            return
        }
        try {
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod!!.invoke(fragmentMgr)
                return
            }
            /**
             * 从Activity开始查找
             */
            var superclass: Class<*> = requireActivity().javaClass
            // Starts at the activity's superclass and climbs until the simple name is Activity or
            // FragmentActivity. If neither name is found, the walk runs past the top of the
            // hierarchy and the resulting exception is caught below.
            do {
                superclass = superclass.superclass
            } while (!(activityClassName[0] == superclass.simpleName
                        || activityClassName[1] == superclass.simpleName)
            )

            val prepareField =
                prepareField(
                    superclass,
                    "mFragments"
                )
            if (prepareField != null) {
                // Reads the mFragments field from this fragment's activity instance.
                fragmentMgr = prepareField[activity]
                noteStateNotSavedMethod = if (fragmentMgr != null)
                    getDeclaredMethod(
                        fragmentMgr!!,
                        "noteStateNotSaved"
                    )
                else null
                if (noteStateNotSavedMethod != null) noteStateNotSavedMethod!!.invoke(
                    fragmentMgr
                )
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * Searches the object's class and then each superclass, stopping before Object, for a declared
     * method of any visibility with the given name and parameter types. The first match is
     * returned, and null means no class declared one.
     */
    open fun getDeclaredMethod(`object`: Any, methodName: String, vararg parameterTypes: Class<*>?): Method? {
        var method: Method? = null
        var clazz: Class<*> = `object`.javaClass
        while (clazz != Any::class.java) {
            try {
                method = clazz.getDeclaredMethod(methodName, *parameterTypes)
                return method
            } catch (e: Exception) {
            }
            clazz = clazz.superclass
        }
        return null
    }

    @Throws(NoSuchFieldException::class)
    open fun prepareField(c: Class<*>, fieldName: String): Field? {
        var field: Field? = null
        try {
            field = c.getDeclaredField(fieldName)
            field.isAccessible = true
        } finally {
            c.superclass
        }
        return field
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The reflective call runs after the base class has saved its state.
        invokeFragmentManagerNoteStateNotSaved()
    }

    interface DialogListener {
        fun onCancel()

        fun onConfirm()

        fun onInputConfirm(vararg inputs: String)

        fun onLoadImgSuccess()
    }
}
