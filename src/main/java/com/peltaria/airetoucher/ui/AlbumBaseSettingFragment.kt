/*
 * Shows the settings for one album: its name, a start and end date and time, a city picked from a
 * three-level list, and switches that hide the name, time or city. initView fills in defaults and
 * attaches listeners. onViewCreated then asks the view model for province data and turns the
 * result into picker lists in loadData. Every edit writes into the single mParams object and sends
 * it through saveAlbumInfo. Date and time edits first pass through checkTime, which refuses to
 * save unless the start is before the end.
 */
package com.peltaria.airetoucher.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.airbnb.mvrx.fragmentViewModel
import com.blankj.utilcode.util.ColorUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.bean.ProvinceInfo
import com.peltaria.airetoucher.databinding.FragmentAlbumBaseSettingBinding
import com.peltaria.airetoucher.viewmodel.AlbumSettingState
import com.peltaria.airetoucher.viewmodel.AlbumSettingViewModel
import com.peltaria.lib_common.data.bean.SaveAlbumInfo
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.widget.picker.widget.adapter.NumericWheelAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Date

class AlbumBaseSettingFragment : BaseFragment(R.layout.fragment_album_base_setting){
    private val mBinding: FragmentAlbumBaseSettingBinding by FragmentViewBindingDelegate(FragmentAlbumBaseSettingBinding::class.java,this)
    private val mViewModel: AlbumSettingViewModel by fragmentViewModel()

    /**
     * 省级信息
     */
    private var options1Items: ArrayList<ProvinceInfo> = arrayListOf()

    /**
     * 市级信息
     */
    private val options2Items: ArrayList<ArrayList<String>> = arrayListOf()

    /**
     * 区级信息
     */
    private val options3Items: ArrayList<ArrayList<ArrayList<String>>> = arrayListOf()

    private val mStartCalender = Calendar.getInstance()

    private val mEndCalender = Calendar.getInstance()

    private val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    private val mSimpleTimeFormat = SimpleDateFormat("HH:mm")
    /**
     * requireArguments throws if the fragment has no arguments bundle at all; a bundle without
     * this key gives an empty string.
     */
    private val mAlbumId: String by lazy {
        requireArguments().getString("albumId")?:""
    }
    private val mAlbumName: String by lazy {
        requireArguments().getString("albumName")?:""
    }

    /**
     * One mutable object is shared by every listener, so each save sends all current fields, not
     * only the one that changed.
     */
    private var mParams = SaveAlbumInfo()

    /**
     * Set only by loadData. showPickerView uses it to decide whether the province lists can be
     * shown yet.
     */
    private var mHasLoaded = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        initView()
        mViewModel.getProvinceData()
        // A null state or a null result is ignored, so the lists stay empty and mHasLoaded stays
        // false until a result with data arrives.
        mViewModel.onEach(AlbumSettingState::provinceInfoResult, uniqueOnly()) {
            it?.result?.let { result->
                loadData(result)
            }
        }
        // These run after initView, so the calendars already hold today at 08:00 and 20:00 when
        // copied into mParams.
        mParams.album_id = mAlbumId
        mParams.album_name = mAlbumName
        mParams.begin_time = mStartCalender.timeInMillis
        mParams.end_time = mEndCalender.timeInMillis
    }

    private fun initView() {

        (mBinding.viewStartData.getChildAt(0) as LinearLayout).getChildAt(0).visibility = View.GONE
        (mBinding.viewEndData.getChildAt(0) as LinearLayout).getChildAt(0).visibility = View.GONE

        mBinding.etName.setText(mAlbumName)
        val calendar = Calendar.getInstance()
        calendar.time = Date(System.currentTimeMillis())
        // Calendar months are zero-based and are passed straight back, so no offset is needed. For
        // example, the start shows today's date and 08:00, and the end shows 20:00.
        mStartCalender.set(calendar[YEAR],calendar[MONTH],calendar[DAY_OF_MONTH],8,0)
        mEndCalender.set(calendar[YEAR],calendar[MONTH],calendar[DAY_OF_MONTH],20,0)
        mBinding.tvStartDate.text = mSimpleDateFormat.format(mStartCalender.time)
        mBinding.tvStartTime.text = mSimpleTimeFormat.format(mStartCalender.time)
        mBinding.tvEndDate.text = mSimpleDateFormat.format(mEndCalender.time)
        mBinding.tvEndTime.text = mSimpleTimeFormat.format(mEndCalender.time)


        // monthOfYear is zero-based like Calendar.MONTH. Only the date fields change, so the hour
        // and minute chosen on the wheels are kept.
        mBinding.viewStartData.setOnDateChangedListener { view, year, monthOfYear, dayOfMonth ->
            mStartCalender.set(Calendar.YEAR, year)
            mStartCalender.set(Calendar.MONTH, monthOfYear)
            mStartCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            mBinding.tvStartDate.text = mSimpleDateFormat.format(mStartCalender.time)
            checkTime()
        }

        mBinding.viewEndData.setOnDateChangedListener { view, year, monthOfYear, dayOfMonth ->
            mEndCalender.set(Calendar.YEAR, year)
            mEndCalender.set(Calendar.MONTH, monthOfYear)
            mEndCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            mBinding.tvEndDate.text = mSimpleDateFormat.format(mEndCalender.time)
            checkTime()
        }

        // Each range starts at 0, so a wheel's selected index equals its value. That is why the
        // listeners below can store the index directly: index 8 means hour 8.
        mBinding.wheelStartMin.adapter = NumericWheelAdapter(0,59)
        mBinding.wheelStartHour.adapter = NumericWheelAdapter(0,23)
        mBinding.wheelEndMin.adapter = NumericWheelAdapter(0,59)
        mBinding.wheelEndHour.adapter = NumericWheelAdapter(0,23)

        // These starting positions match the 08:00 and 20:00 set on the calendars above. The
        // listeners are attached only after this.
        mBinding.wheelStartMin.currentItem =  0
        mBinding.wheelStartHour.currentItem =  8
        mBinding.wheelEndMin.currentItem =  0
        mBinding.wheelEndHour.currentItem =  20

        mBinding.wheelStartMin.setOnItemSelectedListener{
            mStartCalender.set(Calendar.MINUTE, it)
            mBinding.tvStartTime.text = mSimpleTimeFormat.format(mStartCalender.time)
            checkTime()
        }
        mBinding.wheelStartHour.setOnItemSelectedListener{
            mStartCalender.set(Calendar.HOUR_OF_DAY, it)
            mBinding.tvStartTime.text = mSimpleTimeFormat.format(mStartCalender.time)
            checkTime()

        }
        mBinding.wheelEndHour.setOnItemSelectedListener{
            mEndCalender.set(Calendar.HOUR_OF_DAY, it)
            mBinding.tvEndTime.text = mSimpleTimeFormat.format(mEndCalender.time)
            checkTime()
        }
        mBinding.wheelEndMin.setOnItemSelectedListener{
            mEndCalender.set(Calendar.MINUTE, it)
            mBinding.tvEndTime.text = mSimpleTimeFormat.format(mEndCalender.time)
            checkTime()
        }
        // hideDateView closes all four panels and resets every label colour. As a result at most
        // one panel is open at a time, and tapping the label of the open panel just closes it.
        mBinding.tvStartDate.setOnClickListener {
            if (mBinding.viewStartData.isVisible) {
                hideDateView()
                mBinding.tvStartDate.setTextColor(ColorUtils.getColor(R.color.text_color))
            } else {
                hideDateView()
                mBinding.tvStartDate.setTextColor(ColorUtils.getColor(R.color.colorPrimary1))
                mBinding.viewStartData.visibility = View.VISIBLE
            }
        }

        mBinding.tvStartTime.setOnClickListener {
            if (mBinding.viewStartTime.isVisible) {
                hideDateView()
                mBinding.tvStartTime.setTextColor(ColorUtils.getColor(R.color.text_color))
            } else {
                hideDateView()
                mBinding.tvStartTime.setTextColor(ColorUtils.getColor(R.color.colorPrimary1))
                mBinding.viewStartTime.visibility = View.VISIBLE
            }

        }

        mBinding.tvEndDate.setOnClickListener {
            if (mBinding.viewEndData.isVisible) {
                hideDateView()
                mBinding.tvEndDate.setTextColor(ColorUtils.getColor(R.color.text_color))
            } else {
                hideDateView()
                mBinding.viewEndData.visibility = View.VISIBLE
                mBinding.tvEndDate.setTextColor(ColorUtils.getColor(R.color.colorPrimary1))
            }
        }

        mBinding.tvEndTime.setOnClickListener {
            if (mBinding.viewEndTime.isVisible) {
                hideDateView()
                mBinding.tvEndTime.setTextColor(ColorUtils.getColor(R.color.text_color))
            } else {
                hideDateView()
                mBinding.viewEndTime.visibility = View.VISIBLE
                mBinding.tvEndTime.setTextColor(ColorUtils.getColor(R.color.colorPrimary1))
            }
        }

        mBinding.ivNameClear.setOnClickListener {
            mBinding.etName.setText("")

        }

        // The hidden flag is the opposite of the switch, so a checked switch means the name is
        // shown. The change is saved at once.
        mBinding.ivNameSwitch.setOnClickListener {
            //控制名字是否显示
            mParams.hidden_album_name = !mBinding.ivNameSwitch.isChecked()
            saveAlum()
        }

        mBinding.ivTimeSwitch.setOnClickListener {
            //控制时间是否显示
            mParams.hidden_broadcast_date = !mBinding.ivTimeSwitch.isChecked()
            saveAlum()
        }
        mBinding.ivCitySwitch.setOnClickListener {
            //控制城市是否显示
            mParams.hidden_broadcast_address = !mBinding.ivCitySwitch.isChecked()
            saveAlum()
        }

        mBinding.tvCity.setOnClickListener {
            showPickerView()
        }

        // Clearing the city saves an empty string rather than leaving the old city in mParams.
        mBinding.ivCityClose.setOnClickListener {
            mBinding.tvCity.text = ""
            mParams.city = ""
            saveAlum()
        }

        mBinding.tbTitleBar.setLeftClickListener {
            requireActivity().onBackPressed()
        }

        // The watcher is added after etName.setText above, so the starting name is not saved
        // again. Every keystroke after that saves, and so does clearing through ivNameClear, which
        // saves an empty name.
        mBinding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if(s == null){
                    return
                }
                mParams.album_name = s.toString()
                saveAlum()


            }

        })

    }

    /**
     * Resetting all panels and colours first lets each label's click handler show only its own
     * panel afterwards.
     */
    private fun hideDateView() {
        mBinding.viewStartData.visibility = View.GONE
        mBinding.viewStartTime.visibility = View.GONE
        mBinding.viewEndData.visibility = View.GONE
        mBinding.viewEndTime.visibility = View.GONE
        mBinding.tvEndTime.setTextColor(ColorUtils.getColor(R.color.text_color))
        mBinding.tvStartTime.setTextColor(ColorUtils.getColor(R.color.text_color))
        mBinding.tvStartDate.setTextColor(ColorUtils.getColor(R.color.text_color))
        mBinding.tvEndDate.setTextColor(ColorUtils.getColor(R.color.text_color))
    }

    /**
     * Example: start 08:00 and end changed to 07:30 on the same day gives startMs > endMs. The
     * user sees the toast, mParams keeps its last valid times and nothing is saved, though the
     * label still shows 07:30. Equal times are refused too.
     */
    private fun checkTime(){
        val startMs  = mStartCalender.timeInMillis
        val endMs = mEndCalender.timeInMillis
        if(startMs>= endMs){
            val string = getString(R.string.retoucher_time_tip)
            string.toast()
            return
        }
        mParams.begin_time = startMs
        mParams.end_time = endMs
        saveAlum()

    }

    /**
     * Sends the whole of mParams each time. It is called from every listener that changes a field.
     */
    private fun saveAlum(){
        mViewModel.saveAlbumInfo(mParams)
    }


    /**
     * Builds lists side by side, indexed first by province and then by city. options2Items[p][c]
     * is a city name and options3Items[p][c] holds that city's areas.
     */
    private fun loadData(provinceInfos:ArrayList<ProvinceInfo>) {
        options1Items = provinceInfos
        provinceInfos.forEach {
            val options2Items1 = arrayListOf<String>()
            val options3Items1 = arrayListOf<ArrayList<String>>()
            it.cityList.forEach { city ->
                options2Items1.add(city.name)
                val options3Items2 = arrayListOf<String>()
                //该城市无区数据
                if (city.area == null || city.area.size == 0) {
                    options3Items2.add("")
                } else {
                    options3Items2.addAll(city.area!!)
                }
                options3Items1.add(options3Items2)
            }
            options2Items.add(options2Items1)
            options3Items.add(options3Items1)
        }
        mHasLoaded = true
    }

    /**
     * If the lists are not ready, this only starts another fetch. The observer in onViewCreated
     * fills the lists when data arrives, and the user has to tap again.
     */
    private fun showPickerView() {
        if (!mHasLoaded) {
            mViewModel.getProvinceData()
            return
        }
        val datePicker = DatePicker()
        datePicker.showPickerView(requireContext(), options1Items, options2Items, options3Items
        ) {

            // The picked text is shown, stored as the city and saved right away.
            mBinding.tvCity.text = it
            mParams.city = it
            saveAlum()
        }
    }

}
