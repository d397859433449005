/*
 * Scan screen listing risk items reported by RiskCheckPresenter. onCreate wires the list and the
 * kill button, then asks the presenter to scan installed apps, collect risk items and check the
 * screen lock, in that order. The presenter answers through the RiskCallback methods; both list
 * callbacks append to risks and refresh the whole adapter, so history and new findings pile up in
 * one list.
 */
package com.valnevex.guard.ui.function.antivirus

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.callback.BaseActivity
import app.risk.ui.RiskAdapter
import app.risk.ui.RiskCallback
import app.risk.ui.RiskCheckPresenter
import app.risk.ui.RiskItem
import com.gao.gao.purify.R
import com.valnevex.guard.ui.function.PhoneCovinActivity

/**
 * 病毒扫描: 列出已安装应用和检测到的风险，按钮进入查杀动画
 */
class ScanVirusActivity : BaseActivity(), RiskCallback {
    private val risks = ArrayList<RiskItem>()
    private val adapter = RiskAdapter(risks)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_virus)
        val rcv = findViewById<RecyclerView>(R.id.rcv_risk)
        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = adapter
        findViewById<TextView>(R.id.tv_kill_virus).setOnClickListener {
            startActivity(Intent(this, PhoneCovinActivity::class.java))
            finish()
        }
        val presenter = RiskCheckPresenter(this)
        presenter.scanInstalledApps()
        presenter.collectRiskItems()
        presenter.checkScreenLockRisk()
    }

    override fun showRiskTags(riskTags: List<String>) {
        // Tags are joined with the Chinese enumeration comma, so [a, b] shows as a、b.
        findViewById<TextView>(R.id.tv_scan_apps).text = riskTags.joinToString("、")
    }

    override fun showRiskHistory(historyList: ArrayList<RiskItem>) {
        risks.addAll(historyList)
        adapter.notifyDataSetChanged()
    }

    override fun showRisks(riskList: ArrayList<RiskItem>) {
        risks.addAll(riskList)
        adapter.notifyDataSetChanged()
    }
}
