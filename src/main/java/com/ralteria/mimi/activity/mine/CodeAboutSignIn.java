/*
 * Runs a daily sign-in flow as two posts to the same daily_user path. postIfSignIn sends the user
 * id with check=1. When the result is 1, it stores the day count and the per-day coin list, then
 * opens a dialog of seven day slots. The dialog's button calls postSignIn, which posts without
 * check and, on result 1, closes the dialog and notifies reporter. The fields days, signList and
 * dialogSign carry state from the first request into the dialog and the second request, so
 * postSignIn relies on showSignDialog having run.
 */
package com.ralteria.mimi.activity.mine;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AsyncReporter;
import com.aw.mimi.utils.RootViewContainer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.SigninDayCoinBean;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class CodeAboutSignIn {
	
	private RootViewContainer container;
	/**
	 * This may be null; when set, its report(null) is called after a successful sign-in.
	 */
	private AsyncReporter reporter;
	/**
	 * Number of days already signed, taken from the check response; it is 0 until then.
	 */
	private int days = 0;
	private List<SigninDayCoinBean> signList;
	private AlertDialog dialogSign;
	
	public CodeAboutSignIn(RootViewContainer container, AsyncReporter reporter) {
		this.container = container;
		this.reporter = reporter;
	}
	
	public void postIfSignIn() {
        RequestParams params = new RequestParams();
        params.put("userid", container.getUserID());
        // check=1 is the only parameter that differs from postSignIn, which posts to the same
        // path.
        params.put("check", "1");

        container.post("index.php?m=feed&c=api&a=daily_user", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // A null body leaves this placeholder text, which is logged and then
                        // parsed; any parse failure lands in the catch.
                        String response = "response is null";
                        if (responseBody != null)
                            response = new String(responseBody);
                        LogUtil.e(response);
                        try {
                            BaseBean<SigninDayCoinBean> bean = new Gson()
                                    .fromJson(response,
                                            new TypeToken<BaseBean<SigninDayCoinBean>>() {
                                            }.getType());
                            // Only result 1 opens the dialog; any other result only shows the
                            // server's message.
                            if (bean.getResult() == 1) {
                            	days = bean.getDays();
                                signList = bean.getData();
                                showSignDialog();
                           }else{
                           		ToastAlone.show(container.getContext(), bean.getMessage());
                           }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed check is silent, with no dialog and no toast.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                    }
                }
        );
    }

    private void postSignIn() {
        RequestParams params = new RequestParams();
        params.put("userid", container.getUserID());
        container.post("index.php?m=feed&c=api&a=daily_user", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = "response is null";
						if (responseBody != null)
						response = new String(responseBody);
						LogUtil.e(response);
                        
                        try {
                            BaseBean bean = (BaseBean) new Gson()
                                    .fromJson(response, new TypeToken<BaseBean>() {
                                    }.getType());
                            // There are three outcomes. Result 1 closes the dialog, shows the
                            // success toast and notifies reporter. A result other than 1 with
                            // error_no 0 shows the message and closes the dialog. Anything else
                            // shows the message and keeps the dialog open so the button can be
                            // pressed again.
                            if (bean.getResult() == 1) {
                            	dialogSign.dismiss();
                                ToastAlone.show(container.getContext(), "签到成功");
                                if(reporter!=null)reporter.report(null);
                            } else if(bean.getError_no()==0){
                            	ToastAlone.show(container.getContext(), bean.getMessage());
                            	dialogSign.dismiss();
                            }else{
                                ToastAlone.show(container.getContext(), bean.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // A transport failure only shows a toast, and the dialog stays open for
                        // another try.
                        ToastAlone.show(container.getContext(), "签到失败，请检查网络");
                    }
                }
        );
    }
    
    /**
     * signList must hold at least seven entries, because slot n shows the coin value of entry n-1.
     */
    private void showSignDialog(){
    	dialogSign = new AlertDialog.Builder(container.getContext()).create();
        dialogSign.setCanceledOnTouchOutside(true);
        dialogSign.show();
        View view = LayoutInflater.from(container.getContext()).inflate(
        		R.layout.dialogview_signin, null);
        Button bt_signin = (Button)view.findViewById(R.id.bt_signin);
        TextView tv_day1 = (TextView)view.findViewById(R.id.tv_day1_sign);
        TextView tv_day2 = (TextView)view.findViewById(R.id.tv_day2_sign);
        TextView tv_day3 = (TextView)view.findViewById(R.id.tv_day3_sign);
        TextView tv_day4 = (TextView)view.findViewById(R.id.tv_day4_sign);
        TextView tv_day5 = (TextView)view.findViewById(R.id.tv_day5_sign);
        TextView tv_day6 = (TextView)view.findViewById(R.id.tv_day6_sign);
        TextView tv_day7 = (TextView)view.findViewById(R.id.tv_day7_sign);
        ImageView iv_day1 = (ImageView) view.findViewById(R.id.iv_day1);
        ImageView iv_day2 = (ImageView) view.findViewById(R.id.iv_day2);
        ImageView iv_day3 = (ImageView) view.findViewById(R.id.iv_day3); 
        ImageView iv_day4 = (ImageView) view.findViewById(R.id.iv_day4);
        ImageView iv_day5 = (ImageView) view.findViewById(R.id.iv_day5);
        ImageView iv_day6 = (ImageView) view.findViewById(R.id.iv_day6);
        ImageView iv_day7 = (ImageView) view.findViewById(R.id.iv_day7);
        
        tv_day1.setText(signList.get(0).getCoin()+"");
        tv_day2.setText(signList.get(1).getCoin()+"");
        tv_day3.setText(signList.get(2).getCoin()+"");
        tv_day4.setText(signList.get(3).getCoin()+"");
        tv_day5.setText(signList.get(4).getCoin()+"");
        tv_day6.setText(signList.get(5).getCoin()+"");
        tv_day7.setText(signList.get(6).getCoin()+"");
        
        bt_signin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postSignIn();
			}
		});
        
        // Days signed so far: each case falls through to mark all earlier days too
        switch (days) {
		case 7:
			tv_day7.setSelected(true);
			iv_day7.setSelected(true);
		case 6:
			tv_day6.setSelected(true);
			iv_day6.setSelected(true);
		case 5:
			tv_day5.setSelected(true);
			iv_day5.setSelected(true);
		case 4:
			tv_day4.setSelected(true);
			iv_day4.setSelected(true);
		case 3:
			tv_day3.setSelected(true);
			iv_day3.setSelected(true);
		case 2:
			iv_day2.setSelected(true);
			tv_day2.setSelected(true);
		case 1:
			iv_day1.setSelected(true);
			tv_day1.setSelected(true);

		// For example, days 3 enters at case 3 and selects days 3, 2 and 1. A days value of 0, a
		// negative one, or one above 7 reaches only default and leaves every slot unselected.
		default:
			break;
		}

        dialogSign.getWindow().setContentView(view);
    }
}
