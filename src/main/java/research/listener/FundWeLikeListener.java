package research.listener;

import com.zenmera.instamflibrary.MfResearch.Model.MFFundWeLikeModel;

import java.util.ArrayList;

/**
 * Told when a "funds we like" tile is tapped: the list shown, the tapped position, and the list's
 * type (0 funds, 1 SIPs).
 */
public interface FundWeLikeListener {
    void onFundWeLikeClick(ArrayList<MFFundWeLikeModel> list, int selectedPosition, int type);
}
