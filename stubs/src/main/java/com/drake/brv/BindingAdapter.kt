// Stand-in for com.drake.brv.BindingAdapter of the BRV RecyclerView library (not served here): a
// RecyclerView adapter whose item types are layouts registered per model class, bound through
// ViewBinding. Written from the callers in this project; the list work is androidx RecyclerView and
// DiffUtil.
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.brv.listener.ItemDifferCallback

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** Model class -> chooser of the layout for a model of that class; the layout id is the view type. */
    @PublishedApi
    internal val typePool = LinkedHashMap<Class<*>, (Any, Int) -> Int>()

    private var onCreate: (BindingViewHolder.(viewType: Int) -> Unit)? = null
    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private var onPayload: (BindingViewHolder.(payloads: List<Any>) -> Unit)? = null
    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(viewId: Int) -> Unit>()
    private val longClickListeners = LinkedHashMap<Int, BindingViewHolder.(viewId: Int) -> Unit>()
    private val footers = ArrayList<Any?>()

    /** The models, set without any notification (callers dispatch a DiffUtil result themselves). */
    @set:JvmName("assignData")
    var _data: MutableList<Any?>? = null

    /** Same as assigning [_data]. */
    fun set_data(data: MutableList<Any?>?) {
        _data = data
    }

    /** The models (footers not included); setting them redraws the whole list. */
    @set:JvmName("assignModels")
    var models: List<Any?>?
        get() = _data
        set(value) {
            _data = when (value) {
                null -> null
                is ArrayList -> value
                else -> ArrayList(value)
            }
            notifyDataSetChanged()
        }

    /** Same as assigning [models]. */
    fun setModels(models: List<Any?>?) {
        this.models = models
    }

    /** The models as a list that can be changed in place (created empty when there are none). */
    val mutable: MutableList<Any?>
        get() = _data ?: ArrayList<Any?>().also { _data = it }

    val modelCount: Int
        get() = _data?.size ?: 0

    /** Rows shown before the models; this stand-in shows none, so models start at position 0. */
    val headerCount: Int
        get() = 0

    /** Compares the models in [setDifferModels]. */
    var itemDifferCallback: ItemDifferCallback = ItemDifferCallback.DEFAULT

    inline fun <reified M : Any> addType(@LayoutRes layout: Int) {
        typePool[M::class.javaObjectType] = { _, _ -> layout }
    }

    /** The block picks the layout for each model from the model (receiver) and its position. */
    inline fun <reified M : Any> addType(noinline block: M.(position: Int) -> Int) {
        typePool[M::class.javaObjectType] = { model, position -> block(model as M, position) }
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Unit) {
        onCreate = block
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    /** Runs instead of onBind when an item is changed with payloads. */
    fun onPayload(block: BindingViewHolder.(payloads: List<Any>) -> Unit) {
        onPayload = block
    }

    /** The block gets the id of the clicked view. */
    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (i in id) clickListeners[i] = block
    }

    fun @receiver:IdRes Int.onClick(block: BindingViewHolder.(viewId: Int) -> Unit) {
        clickListeners[this] = block
    }

    fun onLongClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (i in id) longClickListeners[i] = block
    }

    /** Adds a model shown after all models; its layout is the one registered for its class. */
    fun addFooter(model: Any?) {
        footers.add(model)
        notifyItemInserted(modelCount + footers.size - 1)
    }

    /** Diffs [newModels] against the current models with [itemDifferCallback], then shows them. */
    fun setDifferModels(newModels: List<Any?>?, detectMoves: Boolean = true) {
        val oldModels = _data
        val differ = itemDifferCallback
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldModels?.size ?: 0
            override fun getNewListSize() = newModels?.size ?: 0

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldModels!![oldItemPosition]
                val newItem = newModels!![newItemPosition]
                if (oldItem == null || newItem == null) return oldItem == newItem
                return differ.areItemsTheSame(oldItem, newItem)
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldModels!![oldItemPosition]
                val newItem = newModels!![newItemPosition]
                if (oldItem == null || newItem == null) return oldItem == newItem
                return differ.areContentsTheSame(oldItem, newItem)
            }

            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                val oldItem = oldModels!![oldItemPosition] ?: return null
                val newItem = newModels!![newItemPosition] ?: return null
                return differ.getChangePayload(oldItem, newItem)
            }
        }, detectMoves)
        _data = newModels?.let { ArrayList(it) }
        result.dispatchUpdatesTo(this)
    }

    /** The model (or footer) shown at an adapter position. */
    fun getModel(position: Int): Any? {
        val count = modelCount
        return if (position < count) _data!![position] else footers[position - count]
    }

    override fun getItemCount(): Int = modelCount + footers.size

    override fun getItemViewType(position: Int): Int {
        val model = getModel(position)
            ?: throw IllegalStateException("No model at position $position")
        val chooser = typePool[model.javaClass]
            ?: typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw NoSuchElementException("No layout added with addType for ${model.javaClass.name}")
        return chooser(model, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BindingViewHolder(itemView)
        for ((id, block) in clickListeners) {
            itemView.findViewById<View>(id)?.setOnClickListener {
                if (holder.layoutPosition != RecyclerView.NO_POSITION) holder.block(id)
            }
        }
        for ((id, block) in longClickListeners) {
            itemView.findViewById<View>(id)?.setOnLongClickListener {
                if (holder.layoutPosition != RecyclerView.NO_POSITION) holder.block(id)
                true
            }
        }
        onCreate?.invoke(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder._model = getModel(position)
        onBind?.invoke(holder)
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int, payloads: MutableList<Any>) {
        val payloadBlock = onPayload
        if (payloads.isEmpty() || payloadBlock == null) {
            onBindViewHolder(holder, position)
        } else {
            holder._model = getModel(position)
            holder.payloadBlock(payloads)
        }
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        val adapter: BindingAdapter = this@BindingAdapter

        /** The binding of the item view, made by the first getBinding() (or set by the caller). */
        var viewBinding: ViewBinding? = null

        @PublishedApi
        internal var _model: Any? = null

        /** The model this holder was last bound to. */
        @get:JvmName("getModelValue")
        val model: Any?
            get() = _model

        /** Position of the model in the models list. */
        val modelPosition: Int
            get() = layoutPosition

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _model as M

        fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById(id)

        /** Binds the item view with the binding class's static bind(View) once, then reuses it. */
        inline fun <reified B : ViewBinding> getBinding(): B {
            val cached = viewBinding
            if (cached is B) return cached
            val binding = B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B
            viewBinding = binding
            return binding
        }
    }
}
